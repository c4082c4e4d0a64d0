package com.ralrofen.sociality.lib.event;

/**
 * Posted when the app comes back from the background.
 */
public class ApplicationBringtoFrontEvent implements BaseEvent {
    public boolean isBackToFront;
}
