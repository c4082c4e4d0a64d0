package com.ralrofen.sociality.lib.event;

/**
 * Shows or hides the red points of the left menu; only type 1 is handled.
 */
public class RedPointServiceEvent implements BaseEvent {
    public int type;
    public RedPointBean redPointBean;
    public int LetsmeetPoint = -1;
    public int messagePoint = -1;

    /**
     * New counts as the server sends them.
     */
    public static class RedPointBean {
        public int message_count;
        public int new_meet_count;
        public int new_activity_notification;
        public String new_blog_comment_count;
    }
}
