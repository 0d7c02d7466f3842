/*
 * Holds one person row for the list adapters: id, name, position, contact and a Base64 photo
 * string.
 */
package com.gardeza.ajrotrac;

public class SearchProfile {

	private String id = "0";
	private String proname = "Profile Name";
	private String position = "Designation : ";
	private String contact = "Contact  : ";
	private String img = "Time     : ";
	
	/**
	 * Position and contact are appended to their label defaults, so passing "Secretary" yields
	 * "Designation : Secretary"; the id, name and photo replace their defaults outright.
	 */
	public SearchProfile(String passed_id,String passed_proname, String passed_position, String passed_contact, String passed_img) {
		this.id=passed_id;
		this.proname = passed_proname;
		this.position += passed_position;
		this.contact  += passed_contact;
		this.img = passed_img;
	}
	public String getProfilename() {
		return proname;
	}
	public void setProfileName(String pname) {
		this.proname = pname;
	}
	public String getPosition() {
		return position;
	}
	/**
	 * Setters replace the whole value, so the label prefix is lost unless the caller includes it.
	 */
	public void setPosition(String pos) {
		this.position = pos;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String con) {
		this.contact = con;
	}
	public String getEncodedImage() {
		return img;
	}
	public void setEncodedImage(String encodedImage) {
		this.img = encodedImage;
	}
	public String getId(){
		return id;
	}
	public void setId(String passid){
		this.id=passid;
	}


}
