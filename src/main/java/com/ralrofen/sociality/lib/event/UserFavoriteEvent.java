package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

/**
 * Posted when a user's favourite state changed ("1" favourite, "0" not).
 */
public class UserFavoriteEvent implements BaseEvent {
    public UserProfileItemBean userProfileItemBean;
    public String favoriteState;
}
