package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

/**
 * Posted when a user was added to or removed from the favourites.
 */
public class FavoriteEvent implements BaseEvent {
    public UserProfileItemBean itemBean;
}
