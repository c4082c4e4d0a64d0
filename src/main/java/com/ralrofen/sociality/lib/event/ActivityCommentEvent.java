package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;

/**
 * Posted after a comment was added to an activity, so the lists can show it.
 */
public class ActivityCommentEvent implements BaseEvent {
    public ActivityCommentBean commentBean;

    public ActivityCommentEvent(ActivityCommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
