/*
 * Value holder for EventBus subscribers. The constructor sets all three public fields, which stay
 * writable afterwards; blockState uses the text values "1" and "0" given in the class comment.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

/**
 * Posted when a user was blocked ("1") or unblocked ("0").
 */
public class UserBlockEvent implements BaseEvent {
    public String userId;
    public String blockState;
    public UserProfileItemBean userProfileItemBean;

    public UserBlockEvent(String userId, String blockState, UserProfileItemBean userProfileItemBean) {
        this.userId = userId;
        this.blockState = blockState;
        this.userProfileItemBean = userProfileItemBean;
    }
}
