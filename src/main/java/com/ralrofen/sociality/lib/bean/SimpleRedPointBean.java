package com.ralrofen.sociality.lib.bean;

import java.io.Serializable;

/**
 * The counts behind the red points of the left menu, cached for a few days.
 */
public class SimpleRedPointBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int message_count;
    public int new_meet_count;
    public int new_activity_notification;
    public int new_blog_comment_count;
}
