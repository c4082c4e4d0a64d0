package com.ralrofen.sociality.lib.bean.activity;

/**
 * The user who liked an activity.
 */
public class UserItemBean extends OtherUserBean {

}
