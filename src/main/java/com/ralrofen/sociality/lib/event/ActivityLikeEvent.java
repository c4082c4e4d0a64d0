/*
 * Wraps one ActivityItemBean in a BaseEvent so subscribers receive the item with the event.
 */
package com.ralrofen.sociality.lib.event;

import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;

public class ActivityLikeEvent implements BaseEvent{
	public ActivityItemBean itemBean;
	public ActivityLikeEvent(ActivityItemBean itemBean)
	{
		this.itemBean = itemBean;
	}
}
