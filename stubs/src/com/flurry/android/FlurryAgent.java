// Stands in for the Flurry analytics agent: keeps the logged events in memory.
package com.flurry.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics stand-in: each event, timed-event end and error is kept as one line in memory; nothing
 * leaves the machine.
 */
public final class FlurryAgent {

    private static final List<String> EVENTS = new ArrayList<String>();
    private static final Map<String, Long> TIMED_STARTS = new HashMap<String, Long>();

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        logEvent(eventId, null, timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters, false);
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        EVENTS.add(parameters == null ? eventId : eventId + " " + parameters);
        if (timed) {
            TIMED_STARTS.put(eventId, System.currentTimeMillis());
        }
    }

    public static synchronized void endTimedEvent(String eventId) {
        Long start = TIMED_STARTS.remove(eventId);
        if (start != null) {
            EVENTS.add(eventId + " ended after " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static void onEvent(String eventId) {
        logEvent(eventId);
    }

    public static synchronized void onError(String errorId, String message, Throwable error) {
        EVENTS.add(errorId + ": " + message + " (" + error + ")");
    }
}
