/*
 * Holds a user's id, name, gender and picture as plain fields with getters and setters.
 * UserItemBean extends it without adding anything, so likes and notifications use this shape.
 */
package com.ralrofen.sociality.lib.bean.activity;

import com.ralrofen.sociality.lib.bean.PictureBean;

/**
 * The short form of a user shown beside a comment, like or notification.
 */
public class OtherUserBean {
    private String usr_id;
    private String username;
    private String gender;
    /**
     * A PictureBean object, unlike MessageUser, which keeps its photo as a String.
     */
    private PictureBean picture;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }
}
