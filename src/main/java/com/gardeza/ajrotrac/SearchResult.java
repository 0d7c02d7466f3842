package com.gardeza.ajrotrac;

public class SearchResult {

	private String eventid = "0";
	private String wmeeting = "Weekly Meeting";
	private String Venue = "Venue: ";
	private String Date = "Date: ";
	private String Time = "Time: ";
	
	public SearchResult(String eidid,String wmeet, String venue, String date, String time) {
		this.eventid=eidid;
		this.wmeeting = wmeet;
		// Appends to the label, so "Hall" becomes "Venue: Hall". The setters below replace the
		// whole text, and their values carry no label.
		this.Venue += venue;
		this.Date  += date;
		this.Time += time;
	}
	public String getWmeeting() {
		return wmeeting;
	}
	public void setWmeeting(String wmeeting) {
		this.wmeeting = wmeeting;
	}
	public String getVenue() {
		return Venue;
	}
	public void setVenue(String venue) {
		this.Venue = venue;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		this.Date = date;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		this.Time = time;
	}
	public String getId(){
		return eventid;
	}
	public void setId(String id){
		this.eventid=id;
	}


}
