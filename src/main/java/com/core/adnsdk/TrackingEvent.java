/*
 * Wraps a TrackingEventType and builds the string reported for it: the type's label alone, or
 * label, colon and a value once setIntValue or setStringValue is called.
 */
package com.core.adnsdk;

import java.util.Locale;

class TrackingEvent {
    private final TrackingEventType event;
    private String eventName;

    TrackingEvent(TrackingEventType event) {
        this.event = event;
        eventName = String.format(Locale.US, "%s", this.event.getLabel());
    }

    public TrackingEventType getEvent() {
        return event;
    }

    public String getName() {
        return event.getLabel();
    }

    public int getCode() {
        return event.getCode();
    }

    public void setIntValue(int value) {
        // Each setter rebuilds from the bare label, so values don't stack; EVENT_WATCH_PROGRESS
        // with setIntValue(30) gives video_progress:30.
        eventName = String.format(Locale.US, "%s:%d", this.event.getLabel(), value);
    }

    public void setStringValue(String value) {
        eventName = String.format(Locale.US, "%s:%s", this.event.getLabel(), value);
    }

    public String getEventString() {
        return eventName;
    }

    @Override
    public String toString() {
        return "TrackingEvent(" +
                "name = " + getName() +
                ", code = " + getCode() +
                ", event = " + getEventString() +
                ")";
    }
}
