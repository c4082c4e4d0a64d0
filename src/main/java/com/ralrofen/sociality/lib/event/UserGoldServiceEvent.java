package com.ralrofen.sociality.lib.event;

/**
 * Posted when the user's gold membership changed.
 */
public class UserGoldServiceEvent implements BaseEvent {
    public boolean isGold;
}
