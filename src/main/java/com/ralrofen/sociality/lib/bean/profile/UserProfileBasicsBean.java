/*
 * Holds the physical basics of a profile as String fields with getters and setters; height and
 * weight are text, not numbers. eye_color can be read through two getters, so the same value
 * appears under two property names.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * The basics of a profile's details.
 */
public class UserProfileBasicsBean implements Serializable {

    /**
     * Fixed at 1; changing it breaks reading objects serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String ethnicity;
    /**
     * Height and weight are Strings, so any units or format come from whoever sets them.
     */
    private String height;
    private String weight;
    private String hair_color;
    /**
     * Read by both getEye_color and getEyes_color.
     */
    private String eye_color;
    private String body_type;

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHair_color(String hair_color) {
        this.hair_color = hair_color;
    }

    public String getEye_color() {
        return eye_color;
    }

    public void setEye_color(String eye_color) {
        this.eye_color = eye_color;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }

    /** Same value as getEye_color; the profile update sends it under this name. */
    public String getEyes_color() {
        return eye_color;
    }
}
