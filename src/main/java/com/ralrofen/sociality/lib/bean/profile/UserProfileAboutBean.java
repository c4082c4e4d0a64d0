/*
 * Holds the text and preference part of a profile as String fields with getters and setters.
 * Numeric-looking values, such as match ages and weights, are Strings too, and nothing here checks
 * their format or order. Some fields, such as headline, relationship_status and match_gender, are
 * also present in UserBean or MyProfileEditBean as separate copies.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * The "about" part of a profile: texts and match preferences.
 */
public class UserProfileAboutBean implements Serializable {

    /**
     * Fixed at 1; changing it breaks reading objects serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * MyProfileEditBean has its own headline field for edits; the two are separate objects.
     */
    private String headline;
    private String about_me;
    private String about_my_match;
    private String firstidea;
    private String relationship_status;
    private String looking_for;
    private String disability;
    private String positive_for;
    private String m_type;
    /**
     * UserBean has its own match_gender field; nothing here keeps them equal.
     */
    private String match_gender;
    /**
     * The min and max values are Strings, so compare them only after parsing: as text, "9" sorts
     * after "10". Nothing here checks that min is at most max.
     */
    private String match_age_min;
    private String match_age_max;
    private String match_weight_min;
    private String match_weight_max;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getAbout_my_match() {
        return about_my_match;
    }

    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }

    public String getFirstidea() {
        return firstidea;
    }

    public void setFirstidea(String firstidea) {
        this.firstidea = firstidea;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getLooking_for() {
        return looking_for;
    }

    public void setLooking_for(String looking_for) {
        this.looking_for = looking_for;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(String match_age_min) {
        this.match_age_min = match_age_min;
    }

    public String getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(String match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getMatch_weight_min() {
        return match_weight_min;
    }

    public void setMatch_weight_min(String match_weight_min) {
        this.match_weight_min = match_weight_min;
    }

    public String getMatch_weight_max() {
        return match_weight_max;
    }

    public void setMatch_weight_max(String match_weight_max) {
        this.match_weight_max = match_weight_max;
    }
}
