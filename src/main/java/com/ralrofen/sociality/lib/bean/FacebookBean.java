/*
 * Keeps one shared, lazily created FacebookBean. The sign-in code fills its public fields, and
 * later steps read them through the getters. clear() resets every field to null, so a later
 * sign-in starts empty.
 */
package com.ralrofen.sociality.lib.bean;

/**
 * The user's data from the Facebook sign-in, kept for the login or registration that follows.
 */
public class FacebookBean {

    private static FacebookBean facebookBean;

    public String facebook_id;
    public String facebook_token;
    public String first_name;
    public String email;
    public String birthday;
    public String gender;

    public static FacebookBean getInstance() {
        if (facebookBean == null) {
            facebookBean = new FacebookBean();
        }
        return facebookBean;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Only the fields are reset. getInstance goes on returning this same object after clearing.
     */
    public void clear() {
        facebook_id = null;
        facebook_token = null;
        first_name = null;
        email = null;
        birthday = null;
        gender = null;
    }
}
