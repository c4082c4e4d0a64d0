/*
 * Holds an int cooling type for subscribers, which should be one of the three COOLING_TYPE
 * constants declared below.
 */
package com.ralrofen.sociality.lib.event;

public class LeetsmeetCoolingEvent {
	public static final int COOLING_TYPE_START = 1;
	public static final int COOLING_TYPE_LIKE = 2;
	public static final int COOLING_TYPE_TIPS = 3;
	
	public int coolingType;
	public LeetsmeetCoolingEvent(int coolingType)
	{
		this.coolingType = coolingType;
	}
}
