/*
 * Carries a chat partner's id, gender, picture and the block, hide and reply states as plain
 * properties. Nothing is checked or converted, and the setters store exactly what they are given.
 */
package com.ralrofen.sociality.lib.bean.xmppbean;

import com.ralrofen.sociality.lib.bean.PictureBean;

/**
 * What the server tells about a chat partner: photo and block, hide and reply states.
 */
public class UserInfoXMPPBean {
    private String usr_id;
    private String gender;
    /**
     * Holds the given PictureBean object itself, so later changes to that object show here too.
     */
    private PictureBean picture;
    /**
     * The block and hide states stay strings; callers must compare their text, since nothing here
     * turns them into booleans.
     */
    private String block_by_me;
    private String hide_by_me;
    private String hide_from_me;
    /**
     * Boxed, so null means the value was never set, as distinct from any number.
     */
    private Integer can_reply;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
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

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public void setHide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }

    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }
}
