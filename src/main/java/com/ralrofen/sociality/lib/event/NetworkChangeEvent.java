package com.ralrofen.sociality.lib.event;

/**
 * Posted when the network connectivity changed.
 */
public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
