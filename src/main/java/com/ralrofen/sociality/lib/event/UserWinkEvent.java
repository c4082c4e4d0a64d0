package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

/**
 * Posted when a user was winked at ("1") or the wink was answered ("0").
 */
public class UserWinkEvent implements BaseEvent {
    public UserProfileItemBean userProfileItemBean;
    public String winkState;
}
