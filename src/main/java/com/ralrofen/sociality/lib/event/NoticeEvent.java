package com.ralrofen.sociality.lib.event;

/**
 * Posted when the cached notice counts changed.
 */
public class NoticeEvent implements BaseEvent {
}
