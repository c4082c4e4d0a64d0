/*
 * Holds the profile fields changed on the edit page. Age and its year, month and day parts are
 * boxed Integers, so a field the user never touched stays null and can be told apart from a real
 * 0. The location starts as an empty LocationBean rather than null.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.LocationBean;

/**
 * The profile fields the user changed on the edit page; only these are sent on save.
 */
public class MyProfileEditBean {
    /**
     * Null means "not changed"; 0 would be a real value that gets sent.
     */
    private Integer age;
    private Integer age_year;
    private Integer age_month;
    private Integer age_day;
    private String headline;
    private String relationship_status;
    /**
     * Created up front, so getLocationBean returns an object, not null, unless
     * setLocationBean(null) is called.
     */
    private LocationBean locationBean = new LocationBean();

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getAge_year() {
        return age_year;
    }

    public void setAge_year(Integer age_year) {
        this.age_year = age_year;
    }

    public Integer getAge_month() {
        return age_month;
    }

    public void setAge_month(Integer age_month) {
        this.age_month = age_month;
    }

    public Integer getAge_day() {
        return age_day;
    }

    public void setAge_day(Integer age_day) {
        this.age_day = age_day;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public LocationBean getLocationBean() {
        return locationBean;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
    }
}
