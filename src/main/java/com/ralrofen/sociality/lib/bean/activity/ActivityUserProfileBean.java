package com.ralrofen.sociality.lib.bean.activity;

/**
 * One activity in a user's profile; same fields as a feed item.
 */
public class ActivityUserProfileBean extends ActivityItemBean {

}
