/*
 * Holds five free-text personal answers of a profile (language, religion, education, occupation,
 * political view) as Strings. The setters store any value, null included, and the getters return
 * it unchanged.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * The personal information of a profile's details.
 */
public class UserProfilePersonalinfoBean implements Serializable {

    /**
     * Fixed, so serialized copies stay readable after fields change; a different value makes Java
     * deserialization of older copies fail.
     */
    private static final long serialVersionUID = 1L;

    private String language;
    private String religion;
    private String education;
    private String occupation;
    private String political;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPolitical() {
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }
}
