package com.ralrofen.sociality.lib.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts and subscribes through the app-wide default EventBus.
 */
public class EventUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Registers the subscriber unless it is already registered.
     */
    public static void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
