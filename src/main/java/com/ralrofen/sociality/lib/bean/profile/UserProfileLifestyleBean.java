/*
 * Holds five free-text lifestyle answers of a profile (smoking, drinking, children had and wanted,
 * pets) as plain Strings. It applies no checks, so any value, null included, is stored and
 * returned unchanged.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * The lifestyle of a profile's details.
 */
public class UserProfileLifestyleBean implements Serializable {

    /**
     * Fixed, so serialized copies stay compatible after fields are added or removed; changing it
     * makes Java deserialization of older copies fail.
     */
    private static final long serialVersionUID = 1L;

    private String smoking;
    private String drinking;
    private String have_children;
    private String want_children;
    private String have_pets;

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getDrinking() {
        return drinking;
    }

    public void setDrinking(String drinking) {
        this.drinking = drinking;
    }

    public String getHave_children() {
        return have_children;
    }

    public void setHave_children(String have_children) {
        this.have_children = have_children;
    }

    public String getWant_children() {
        return want_children;
    }

    public void setWant_children(String want_children) {
        this.want_children = want_children;
    }

    public String getHave_pets() {
        return have_pets;
    }

    public void setHave_pets(String have_pets) {
        this.have_pets = have_pets;
    }
}
