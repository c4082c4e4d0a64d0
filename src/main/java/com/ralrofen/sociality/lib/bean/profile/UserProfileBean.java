/*
 * Gathers a whole profile from several parts: the account as a UserBean, the about texts, the
 * details in four groups inside DetailBean, the relation to the current user inside StatusBean,
 * and several picture albums. account, status and photo start as new empty objects, so their
 * getters return objects, not null. The other parts stay null until set. The two nested classes
 * are static and Serializable, so the whole object can be serialized in one piece.
 */
package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * A user's whole profile: account, about, details, relation to the current user and albums.
 */
public class UserProfileBean implements Serializable {

    /**
     * Fixed at 1; changing it breaks reading profiles serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts non-null so callers can read account fields at once; it may also be replaced with a
     * UserBean that points back to this profile.
     */
    private UserBean account = new UserBean();
    /**
     * about and detail stay null until set, unlike account, status and photo.
     */
    private UserProfileAboutBean about;
    private DetailBean detail;
    /**
     * Starts as an empty StatusBean, so its String flags read null until filled.
     */
    private StatusBean status = new StatusBean();
    private PictureBean photo = new PictureBean();
    /**
     * Both album lists stay null until set; an empty list and no list are distinct.
     */
    private LinkedList<PictureBean> pictures;
    private LinkedList<PictureBean> private_pictures;
    /** Further albums by album type; "9" is the luxury album. */
    private HashMap<String, LinkedList<PictureBean>> extra_pictures;

    public UserBean getAccount() {
        return account;
    }

    public void setAccount(UserBean account) {
        this.account = account;
    }

    public UserProfileAboutBean getAbout() {
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public PictureBean getPhoto() {
        return photo;
    }

    public void setPhoto(PictureBean photo) {
        this.photo = photo;
    }

    public LinkedList<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    public HashMap<String, LinkedList<PictureBean>> getExtra_pictures() {
        return extra_pictures;
    }

    public void setExtra_pictures(HashMap<String, LinkedList<PictureBean>> extra_pictures) {
        this.extra_pictures = extra_pictures;
    }

    /**
     * The details of a profile, in four groups.
     */
    public static class DetailBean implements Serializable {

        /**
         * Fixed at 1; changing it breaks reading objects serialized earlier.
         */
        private static final long serialVersionUID = 1L;

        /**
         * All four groups stay null until set.
         */
        private UserProfileBasicsBean basics;
        private UserProfileLifestyleBean lifestyle;
        private UserProfilePersonalinfoBean personalinfo;
        private UserProfileWorthBean worth;

        public UserProfileBasicsBean getBasics() {
            return basics;
        }

        public void setBasics(UserProfileBasicsBean basics) {
            this.basics = basics;
        }

        public UserProfileLifestyleBean getLifestyle() {
            return lifestyle;
        }

        public void setLifestyle(UserProfileLifestyleBean lifestyle) {
            this.lifestyle = lifestyle;
        }

        public UserProfilePersonalinfoBean getPersonalinfo() {
            return personalinfo;
        }

        public void setPersonalinfo(UserProfilePersonalinfoBean personalinfo) {
            this.personalinfo = personalinfo;
        }

        public UserProfileWorthBean getWorth() {
            return worth;
        }

        public void setWorth(UserProfileWorthBean worth) {
            this.worth = worth;
        }
    }

    /**
     * How the profile's user and the current user stand to each other ("1" yes, "0" no).
     */
    public static class StatusBean implements Serializable {

        /**
         * Fixed at 1; changing it breaks reading objects serialized earlier.
         */
        private static final long serialVersionUID = 1L;

        /**
         * These flags are Strings that stay null until set, so a check such as
         * "1".equals(getIsBlocked()) avoids a NullPointerException.
         */
        private String isBlocked;
        private String isFavorite;
        private String isWinked;
        private String isOpenProfile;
        private String mutually_like;
        private String requsted_private_album;
        private String requested_private_album_approved;
        /**
         * An Integer like MessageUser.can_reply, so null (no value) is distinct from 0.
         */
        private Integer can_reply;

        public String getIsBlocked() {
            return isBlocked;
        }

        public void setIsBlocked(String isBlocked) {
            this.isBlocked = isBlocked;
        }

        public String getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(String isFavorite) {
            this.isFavorite = isFavorite;
        }

        public String getIsWinked() {
            return isWinked;
        }

        public void setIsWinked(String isWinked) {
            this.isWinked = isWinked;
        }

        public String getIsOpenProfile() {
            return isOpenProfile;
        }

        public void setIsOpenProfile(String isOpenProfile) {
            this.isOpenProfile = isOpenProfile;
        }

        public String getMutually_like() {
            return mutually_like;
        }

        public void setMutually_like(String mutually_like) {
            this.mutually_like = mutually_like;
        }

        public String getRequsted_private_album() {
            return requsted_private_album;
        }

        public void setRequsted_private_album(String requsted_private_album) {
            this.requsted_private_album = requsted_private_album;
        }

        public String getRequested_private_album_approved() {
            return requested_private_album_approved;
        }

        public void setRequested_private_album_approved(String requested_private_album_approved) {
            this.requested_private_album_approved = requested_private_album_approved;
        }

        public Integer getCan_reply() {
            return can_reply;
        }

        public void setCan_reply(Integer can_reply) {
            this.can_reply = can_reply;
        }
    }
}
