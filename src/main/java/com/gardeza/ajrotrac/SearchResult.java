/*
 * Holds one event with an id, a title and venue, date and time strings for display.
 */
package com.gardeza.ajrotrac;

public class SearchResult {

	private String eventid = "0";
	private String title = "Weekly Meeting";
	private String venue = "Venue: ";
	private String date = "Date: ";
	private String time = "Time: ";
	
	/**
	 * Venue, date and time are appended to their label defaults, so venue "Hall A" yields "Venue:
	 * Hall A"; the id and title replace their defaults.
	 */
	public SearchResult(String eventid,String title, String venue, String date, String time) {
		this.eventid=eventid;
		this.title = title;
		this.venue += venue;
		this.date  += date;
		this.time += time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVenue() {
		return venue;
	}
	/**
	 * Setters overwrite the full string, dropping any label prefix.
	 */
	public void setVenue(String venue) {
		this.venue = venue;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getId(){
		return eventid;
	}
	public void setId(String id){
		this.eventid=id;
	}


}
