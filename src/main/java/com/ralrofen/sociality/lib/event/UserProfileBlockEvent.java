/*
 * A BaseEvent that pairs an action string with the user profile it applies to. ACTION_BLOCK_USER
 * is the only action constant defined here.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

public class UserProfileBlockEvent implements BaseEvent{

	public static final String ACTION_BLOCK_USER = "action_block_user";
	
	public String action;
	public UserProfileItemBean userProfileItemBean;
	
	public UserProfileBlockEvent(String action,UserProfileItemBean userProfileItemBean)
	{
		this.action = action;
		this.userProfileItemBean = userProfileItemBean;
	}
}
