/*
 * Holds one resolved location: country code, name and short name, state id, name and short name,
 * city, GPS coordinates and zip. Accessor names do not always match the fields. The state
 * accessors swap between id and name, and the coordinate accessors use longer names. clear()
 * resets every field to null so one instance can be reused.
 */
package com.ralrofen.sociality.lib.bean;

public class LocationBean {

	private String r_country;
	private String r_country_name; // country name
	private String r_country_short_name;
	private String r_state;
	private String r_state_id; // state id
	private String r_state_short_name;
	private String r_city;
	private String gps_lon;
	private String gps_lat;
	private String r_zip; // Zip

	public String getCountry() {
		return r_country;
	}

	public void setCountry(String country) {
		this.r_country = country;
	}

	public String getCountry_name() {
		return r_country_name;
	}

	public void setCountry_name(String country_name) {
		this.r_country_name = country_name;
	}

	public String getCountry_short_name() {
		return r_country_short_name;
	}

	public void setCountry_short_name(String country_short_name) {
		this.r_country_short_name = country_short_name;
	}

	/**
	 * getState and setState use r_state_id, while getState_name and setState_name use r_state, so
	 * "state" in these accessors means the id.
	 */
	public String getState() {
		return r_state_id;
	}

	public void setState(String state) {
		this.r_state_id = state;
	}

	public String getState_name() {
		return r_state;
	}

	public void setState_name(String state_name) {
		this.r_state = state_name;
	}

	public String getState_short_name() {
		return r_state_short_name;
	}

	public void setState_short_name(String state_short_name) {
		this.r_state_short_name = state_short_name;
	}

	public String getCity() {
		return r_city;
	}

	public void setCity(String city) {
		this.r_city = city;
	}

	/**
	 * Longitude is kept in gps_lon and latitude in gps_lat, both as strings.
	 */
	public String getGps_longitude() {
		return gps_lon;
	}

	public void setGps_longitude(String gps_longitude) {
		this.gps_lon = gps_longitude;
	}

	public String getGps_latitude() {
		return gps_lat;
	}

	public void setGps_latitude(String gps_latitude) {
		this.gps_lat = gps_latitude;
	}

	public String getZip_code() {
		return r_zip;
	}

	public void setZip_code(String zip_code) {
		this.r_zip = zip_code;
	}

	/**
	 * Nulls all ten fields, so a reused instance carries no part of the previous location.
	 */
	public void clear() {
		this.r_country = null;
		this.r_country_name = null;
		this.r_country_short_name = null;
		this.r_state_id = null;
		this.r_state = null;
		this.r_state_short_name = null;
		this.r_city = null;
		this.gps_lon = null;
		this.gps_lat = null;
		this.r_zip = null;
	}
}
