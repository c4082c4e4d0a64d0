/*
 * Holds one chat partner and a summary of the last exchange with them, as plain fields with
 * getters and setters. The user id is an int that can be set from an int or from a numeric string.
 * Flags come in mixed forms: approved, reject and block are ints that default to 0, the block and
 * hide flags are Strings that default to null, and can_reply is a nullable Integer. Being
 * Serializable, the object can be written out whole through Java serialization.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * A chat partner as kept in the local database, with the last message and its states.
 */
public class MessageUser implements Serializable {

    /**
     * Fixed at 1, so serialized forms stay readable while the fields stay compatible; changing it
     * makes already stored objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int userid;
    private String username;
    private String gender;
    private String photo;
    private String city;
    private String state;
    private String country;
    private String time;
    private String body;
    /**
     * A String here, while MessageBean keeps its own fromMe as an int.
     */
    private String is_from_me;
    /**
     * These three ints default to 0 when the source gives no value.
     */
    private int approved;
    private int reject;
    private int block;
    private String block_by_me;
    private String hide_by_me;
    private String hide_from_me;
    /**
     * An Integer, so null (no value given) is distinct from 0.
     */
    private Integer can_reply;
    /**
     * A long with no unit fixed by this class.
     */
    private long fetchTime;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIs_from_me() {
        return is_from_me;
    }

    public void setIs_from_me(String is_from_me) {
        this.is_from_me = is_from_me;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getReject() {
        return reject;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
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

    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    /**
     * Parses with Integer.parseInt: "42" sets 42, while " 42", "", "abc" or a value above
     * 2147483647 throws NumberFormatException, and so does null.
     */
    public void setUserid(String userid) {
        this.userid = Integer.parseInt(userid);
    }
}
