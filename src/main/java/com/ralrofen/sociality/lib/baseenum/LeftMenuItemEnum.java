package com.ralrofen.sociality.lib.baseenum;

/**
 * The items of the left menu, each standing for a page of the main interface.
 */
public enum LeftMenuItemEnum {
    NONE, MY_PROFILE, SETTING, UPGRADE, ACTIVITY, CONNECTION, LET_MEET, LET_MEET_MATCH, MATCH, MESSAGE,
    CHAT_ROOM, BLOG, BLOG_MY_BLOG, BLOG_COMMENTS, FEEDBACK
}
