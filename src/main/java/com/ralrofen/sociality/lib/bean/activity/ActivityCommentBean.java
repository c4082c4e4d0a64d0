/*
 * Holder of one comment: the ids and text as Strings, plus the author as a nested OtherUserBean.
 */
package com.ralrofen.sociality.lib.bean.activity;

/**
 * A comment on an activity and its author.
 */
public class ActivityCommentBean {
    private String activity_id;
    private String usr_id;
    private String text;
    /**
     * The author's data travels inside the comment, so showing it needs no separate lookup.
     */
    private OtherUserBean user_item;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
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

    public OtherUserBean getUser_item() {
        return user_item;
    }

    public void setUser_item(OtherUserBean user_item) {
        this.user_item = user_item;
    }
}
