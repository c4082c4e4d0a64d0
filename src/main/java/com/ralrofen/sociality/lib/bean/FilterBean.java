/*
 * Holds the criteria of a profile search filter: age range, looking-for, location by
 * country/state/city or GPS with radius, and detail choices such as body type, smoking, income and
 * last online. Plain getters and setters expose each field with no validation. Numbers such as
 * ages, radius and coordinates are kept as strings exactly as set. Only setPhotoOnlyTrue converts
 * anything, turning a boolean into the 1/0 stored in photoOnly. Serializable lets a whole filter
 * be passed or stored by standard Java serialization.
 */
package com.ralrofen.sociality.lib.bean;

import java.io.Serializable;

/**
 * All field types are String, int or Integer, so every field is serialized with the object.
 */
public class FilterBean implements Serializable{
	//basic
	 private String m_type;
	 /**
	  * Ages are strings with no numeric check, and nothing keeps minage at or below maxage.
	  */
	 private String maxage;
	 private String minage;
	 private String lookingfor;
	 private String location;
	 
	 //detail
	 private String lastol;
	 private String attractiveness;
	 private String ethnicity;
	 private String certified_millionaires;
	 private String smoking;
	 private String income;
	 /**
	  * Coordinates and radius are strings, so they are parsed wherever they are used, not here.
	  */
	 private String gps_lat;
	 private String gps_lon;
	 private String radius;
	 /**
	  * Defaults to an empty string, unlike the other strings, so getBodyType returns null only
	  * after setBodyType(null).
	  */
	 private String bodyType = "";
	 /**
	  * Package-private, so classes in this package can read and write it without the setters; ints
	  * default to 0.
	  */
	 int livingWithSelectedValue;
	 int livingWithExcludedValue;
	 /**
	  * setPhotoOnly accepts any int, while setPhotoOnlyTrue writes only 1 or 0.
	  */
	 int photoOnly;
	 
	 /**
	  * Kept as a string with no format checked here.
	  */
	 String isUserCurrentLocation;
	 
	 private String country;
	 private String state;
	 private String city;
	 /**
	  * An Integer, so it can be null, and unboxing a null result to int throws
	  * NullPointerException.
	  */
	 private Integer iscm;
	 private String keyword;
	 
	 /**
	  * Kept apart from country, state and city; no setter keeps an item in step with its matching
	  * field.
	  */
	 private String countryItem;
	 private String stateItem;
	 private String cityItem;
	 private String locationItem;
	 
	 /**
	  * A plain int, so an unset filter reads 0.
	  */
	 private int sort_by;

	public String getM_type() {
		return m_type;
	}

	public void setM_type(String m_type) {
		this.m_type = m_type;
	}

	public String getLookingfor() {
		return lookingfor;
	}

	public void setLookingfor(String lookingfor) {
		this.lookingfor = lookingfor;
	}

	public String getMaxage() {
		return maxage;
	}

	public void setMaxage(String maxage) {
		this.maxage = maxage;
	}

	public String getMinage() {
		return minage;
	}

	public void setMinage(String minage) {
		this.minage = minage;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getLivingWithSelectedValue() {
		return livingWithSelectedValue;
	}

	/**
	 * Selected and excluded values are independent ints; nothing stops both holding the same
	 * value.
	 */
	public void setLivingWithSelectedValue(int livingWithSelectedValue) {
		this.livingWithSelectedValue = livingWithSelectedValue;
	}

	public int getLivingWithExcludedValue() {
		return livingWithExcludedValue;
	}

	public void setLivingWithExcludedValue(int livingWithExcludedValue) {
		this.livingWithExcludedValue = livingWithExcludedValue;
	}

	public int getSort_by() {
		return sort_by;
	}

	public void setSort_by(int sort_by) {
		this.sort_by = sort_by;
	}

	public String getCountryItem() {
		return countryItem;
	}

	public void setCountryItem(String countryItem) {
		this.countryItem = countryItem;
	}

	public String getCityItem() {
		return cityItem;
	}

	public void setCityItem(String cityItem) {
		this.cityItem = cityItem;
	}

	public String getStateItem() {
		return stateItem;
	}

	public void setStateItem(String stateItem) {
		this.stateItem = stateItem;
	}

	public String getLocationItem() {
		return locationItem;
	}

	public void setLocationItem(String locationItem) {
		this.locationItem = locationItem;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getSmoking() {
		return smoking;
	}

	public void setSmoking(String smoking) {
		this.smoking = smoking;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	/**
	 * May return null when never set, unlike the int getters.
	 */
	public Integer getIscm() {
		return iscm;
	}

	public void setIscm(Integer iscm) {
		this.iscm = iscm;
	}

	public String getCertified_millionaires() {
		return certified_millionaires;
	}

	public void setCertified_millionaires(String certified_millionaires) {
		this.certified_millionaires = certified_millionaires;
	}

	public String getAttractiveness() {
		return attractiveness;
	}

	public void setAttractiveness(String attractiveness) {
		this.attractiveness = attractiveness;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getEthnicity() {
		return ethnicity;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public String getLastol() {
		return lastol;
	}

	public void setLastol(String lastol) {
		this.lastol = lastol;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getGps_lon() {
		return gps_lon;
	}

	public void setGps_lon(String gps_lon) {
		this.gps_lon = gps_lon;
	}

	public String getGps_lat() {
		return gps_lat;
	}

	public void setGps_lat(String gps_lat) {
		this.gps_lat = gps_lat;
	}

	public String getIsUserCurrentLocation() {
		return isUserCurrentLocation;
	}

	public void setIsUserCurrentLocation(String isUserCurrentLocation) {
		this.isUserCurrentLocation = isUserCurrentLocation;
	}
	public int getPhotoOnly() {
		return photoOnly;
	}

	public void setPhotoOnly(int photoOnly) {
		this.photoOnly = photoOnly;
	}
	/**
	 * Example: setPhotoOnlyTrue(true) makes getPhotoOnly() return 1, and false makes it return 0.
	 */
	public void setPhotoOnlyTrue(boolean v) {
		this.photoOnly = v ? 1 : 0;
	}
	 
}
