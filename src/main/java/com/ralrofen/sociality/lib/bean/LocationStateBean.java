/*
 * Plain holder with a getter and setter for each String field. Nothing is checked or converted, so
 * any field never set stays null and callers test for that before showing it.
 */
package com.ralrofen.sociality.lib.bean;

/**
 * State and city the server found for a zip code.
 */
public class LocationStateBean {
    private String state;
    private String state2;
    private String state_id;
    private String city;
    private String zip_code;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState2() {
        return state2;
    }

    public void setState2(String state2) {
        this.state2 = state2;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
