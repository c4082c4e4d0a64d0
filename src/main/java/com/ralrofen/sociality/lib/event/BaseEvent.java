package com.ralrofen.sociality.lib.event;

/**
 * Marker for the events posted on the EventBus.
 */
public interface BaseEvent {
}
