package com.ralrofen.sociality.lib.event;

/**
 * Posted by the activity notification list with an action such as hiding its red point.
 */
public class ActivityNotificationsEvent implements BaseEvent {
    public String action;

    public ActivityNotificationsEvent(String action) {
        this.action = action;
    }
}
