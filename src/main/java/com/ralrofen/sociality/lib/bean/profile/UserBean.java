/*
 * Holds a user's account as plain fields with getters and setters. Most values, including ages and
 * match ages, are kept as Strings. Pictures are kept in a LinkedList that can be built up one at a
 * time through addPictures. The full profile can be attached as a UserProfileBean. Because
 * UserProfileBean in turn holds a UserBean as its account, the two can refer to each other.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * The signed-in user's account as the server returns it at login; kept in the local database.
 * Also the account part of a profile.
 */
public class UserBean implements Serializable {

    /**
     * Fixed at 1; changing it makes UserBean objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String usr_id;
    private String username;
    private String password;
    private String email;
    /**
     * Held as a plain String beside the other account fields.
     */
    private String session_id;
    private String gender;
    /**
     * Age and its parts are Strings here, while MyProfileEditBean keeps them as Integers, so
     * converting between the two needs parsing.
     */
    private String age;
    private String age_year;
    private String age_month;
    private String age_day;
    private String country;
    private String country_name;
    private String state;
    private String state_name;
    private String city;
    private String income_verify;
    /**
     * Match preferences are also kept in UserProfileAboutBean; nothing in this class keeps the two
     * copies in step.
     */
    private String match_gender;
    private String match_age_min;
    private String match_age_max;
    /**
     * An int flag that defaults to 0 when never set.
     */
    private int isGuest;
    private boolean golden;
    private boolean conflict;
    /**
     * Null until setPictures or the first addPictures call.
     */
    private LinkedList<PictureBean> pictures;
    /**
     * May point to a profile whose account is this same object; Java serialization writes such a
     * cycle once and restores the shared reference.
     */
    private UserProfileBean userProfileBean;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public void setMatch_age_min(String match_age_min) {
        this.match_age_min = match_age_min;
    }

    public void setMatch_age_max(String match_age_max) {
        this.match_age_max = match_age_max;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public boolean isGolden() {
        return golden;
    }

    public void setGolden(boolean golden) {
        this.golden = golden;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public LinkedList<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public UserProfileBean getUserProfileBean() {
        return userProfileBean;
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }

    /**
     * Creates the list on first use, then inserts at index. With pictures [a, b], addPictures(1,
     * c) gives [a, c, b]. On a null list only index 0 works, and any index below 0 or above the
     * current size throws IndexOutOfBoundsException from LinkedList.add.
     */
    public void addPictures(int index, PictureBean picture) {
        if (pictures == null) {
            pictures = new LinkedList<PictureBean>();
        }
        pictures.add(index, picture);
    }
}
