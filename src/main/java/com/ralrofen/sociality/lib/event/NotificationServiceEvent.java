package com.ralrofen.sociality.lib.event;

/**
 * Posted when the notifications should be fetched again.
 */
public class NotificationServiceEvent implements BaseEvent {
}
