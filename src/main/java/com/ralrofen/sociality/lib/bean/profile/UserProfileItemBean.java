/*
 * Holds one user as shown in lists, as plain fields with getters and setters plus a few flag
 * helpers. Several flags use different forms: hide_profile and isWinked are ints read as true only
 * when 1, isFavorite is the String "1" or "0", and blocked and golden are booleans. had_see starts
 * as true, and the public isFirst flags are set from outside to mark the first row of a group.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.List;

/**
 * A user as listed in matches, likes, favourites and blocks, and handed to the profile page.
 */
public class UserProfileItemBean implements Serializable {

    /**
     * Fixed at 1; changing it breaks reading objects serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String usr_id;
    private String username;
    private String gender;
    private String age;
    private String city;
    private String state;
    private String country;
    private PictureBean picture;
    private List<PictureBean> pictures;
    /**
     * Picture count is a String and is not tied to the size of pictures.
     */
    private String numberofpictures;
    private String body;
    private String height;
    private String income;
    /**
     * Starts as "0", so an item whose value is never set reads "0", not null.
     */
    private String income_verify = "0";
    /**
     * An Integer, so null (no value) is distinct from 0.
     */
    private Integer disability;
    /**
     * 1 means hidden, as read by getProfileHidden; any other value, such as 0 or 2, means shown.
     */
    private int hide_profile;
    private String added_date;
    private String sent_date_utc;
    /**
     * 1 means winked, as read by isWinked(); setUnWinked resets it to 0, and only setIsWinked can
     * set 1.
     */
    private int isWinked;
    /**
     * Null until set; setIsFavorited writes "1" and setIsUnFavorited writes "0".
     */
    private String isFavorite;
    private boolean blocked;
    private boolean golden;
    /** False for a match the user has not seen yet. */
    private boolean had_see = true;

    /** Mark the first row of each day or period in the last-round list. */
    public boolean isFirstToday;
    /**
     * These flags are public and not transient, so they are written along with the object when it
     * is serialized.
     */
    public boolean isFirstYesterday;
    public boolean isFirstLastweek;
    public boolean isFirstFewweeks;
    public boolean isFirstMon;
    public boolean isFirstTue;
    public boolean isFirstWed;
    public boolean isFirstThu;
    public boolean isFirstFri;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public List<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public Integer getDisability() {
        return disability;
    }

    public void setDisability(Integer disability) {
        this.disability = disability;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public String getSent_date_utc() {
        return sent_date_utc;
    }

    public void setSent_date_utc(String sent_date_utc) {
        this.sent_date_utc = sent_date_utc;
    }

    public int getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(int isWinked) {
        this.isWinked = isWinked;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isGolden() {
        return golden;
    }

    public void setGolden(boolean golden) {
        this.golden = golden;
    }

    public boolean isHad_see() {
        return had_see;
    }

    public void setHad_see(boolean had_see) {
        this.had_see = had_see;
    }

    /**
     * hide_profile 1 gives true; 0, 2 or any other value gives false.
     */
    public boolean getProfileHidden() {
        return hide_profile == 1;
    }

    /**
     * The boolean view of isWinked, while getIsWinked returns the raw int.
     */
    public boolean isWinked() {
        return isWinked == 1;
    }

    /**
     * Writes 0, so isWinked() turns false.
     */
    public void setUnWinked() {
        isWinked = 0;
    }

    /**
     * Writes "1"; getIsFavorite then returns "1".
     */
    public void setIsFavorited() {
        isFavorite = "1";
    }

    public void setIsUnFavorited() {
        isFavorite = "0";
    }
}
