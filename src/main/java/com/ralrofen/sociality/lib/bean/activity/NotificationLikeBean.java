/*
 * Holds one notification as plain fields with getters and setters: the notification's own id, the
 * activity's id and the acting user's id, an optional text, and two nested records for the acting
 * user and the activity. NotificationBean carries a list of these under res, and each field is
 * null until its setter is called.
 */
package com.ralrofen.sociality.lib.bean.activity;

/**
 * A notification that someone liked (no text) or commented on (text) one's activity.
 */
public class NotificationLikeBean {
    private String id;
    private String activity_id;
    private String usr_id;
    private String text;
    /**
     * Same short user shape as OtherUserBean, since UserItemBean only extends it.
     */
    private UserItemBean user_item;
    /**
     * A full activity record, set alongside activity_id; nothing here keeps the two ids in step.
     */
    private ActivityItemBean activity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }

    public ActivityItemBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityItemBean activity) {
        this.activity = activity;
    }
}
