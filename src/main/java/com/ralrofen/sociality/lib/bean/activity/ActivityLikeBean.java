/*
 * Holds one like as plain fields: the id of the liked activity, the id of the user who liked it,
 * and that user's short record. ActivityLikeListBean carries a list of these under res.
 */
package com.ralrofen.sociality.lib.bean.activity;

/**
 * A like of an activity and the user who gave it.
 */
public class ActivityLikeBean {
    private String activity_id;
    private String usr_id;
    /**
     * UserItemBean adds no fields to OtherUserBean, so this is the same short user shape used by
     * comments and notifications.
     */
    private UserItemBean user_item;

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }
}
