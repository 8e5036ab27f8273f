// Stand-in for Flurry Analytics' FlurryAgent (the served 12.x lacks the session API the app calls):
// sessions and events are recorded locally, in the static lists below, and nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    /** The API key of each session started, in order. */
    public static final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
    /** Each event logged, in order. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static volatile boolean sessionActive;
    private static volatile boolean logEnabled;
    private static volatile boolean logEvents;
    private static volatile int logLevel = Log.WARN;

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        sessions.add(apiKey);
        sessionActive = true;
        log("session started");
    }

    public static void onEndSession(Context context) {
        sessionActive = false;
        log("session ended");
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, new HashMap<String, String>());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        events.add(new Event(eventId, new HashMap<>(parameters)));
        if (logEvents)
            log("event " + eventId + " " + parameters);
    }

    private static void log(String message) {
        if (logEnabled)
            Log.println(logLevel, "FlurryAgent", message);
    }

    public static final class Event {
        public final String name;
        public final Map<String, String> parameters;

        Event(String name, Map<String, String> parameters) {
            this.name = name;
            this.parameters = parameters;
        }
    }
}
