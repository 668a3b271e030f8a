package com.ixdavo.parking.bean;

/** A place search suggestion or a saved search: keyword, city and district. */
public class SuggestionInfobean {
	private String key;
	private String city;
	private String area;

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
}
