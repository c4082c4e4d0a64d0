/*
 * Holds one feed entry as flat fields. Counts, age, the liked flag and the timestamp are all
 * Strings, so callers convert them before doing arithmetic. The author's name, gender, age and
 * place sit beside the activity's own title and description. picture is one PictureBean and
 * new_images a list of them, while comment_list carries ActivityCommentBean entries, each with its
 * own nested author.
 */
package com.ralrofen.sociality.lib.bean.activity;

import com.ralrofen.sociality.lib.bean.PictureBean;

import java.util.List;

/**
 * One activity of the feed with its author, photos, likes and comments.
 */
public class ActivityItemBean {
    private String activity_id;
    private String activity_title;
    private String activity_desc;
    private String usr_id;
    private String username;
    private String gender;
    /**
     * Kept as text, so comparing ages as Strings puts "9" after "25"; convert to a number before
     * sorting or filtering.
     */
    private String age;
    private String city;
    private String state;
    private String country;
    /**
     * A single PictureBean, separate from new_images.
     */
    private PictureBean picture;
    /**
     * Each entry's getPicture address is what GalleryFullScreenAdapter loads when this list is
     * handed to it.
     */
    private List<PictureBean> new_images;
    /**
     * A String count: Integer.parseInt("3") gives 3, but parsing null or "" throws
     * NumberFormatException. A caller changing the count after a like must convert, handle those
     * cases and store the new value back as text.
     */
    private String like_cnt;
    private String liked;
    /**
     * Like like_cnt, this is text, so the same conversion is needed before adding a comment to the
     * count.
     */
    private String comment_cnt;
    /**
     * Stays null until set, so check it before calling size() or iterating.
     */
    private List<ActivityCommentBean> comment_list;
    private String timestamp;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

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

    public List<PictureBean> getNew_images() {
        return new_images;
    }

    public void setNew_images(List<PictureBean> new_images) {
        this.new_images = new_images;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public List<ActivityCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<ActivityCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
