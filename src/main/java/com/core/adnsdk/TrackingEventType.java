/*
 * Fixed list of tracking events, each pairing a numeric code with the label sent as its event
 * name.
 */
package com.core.adnsdk;

/*
 * Tracking event types
 * - will be used in TrackingEvent class
 */

enum TrackingEventType {
    EVENT_IMPRESSION(1, "impression"),
    EVENT_CLICK(2, "click"),

    EVENT_VIEW(9, "view"),
    EVENT_ACTION(10, "action"),

    // Player events
    EVENT_MUTE(100, "mute"),
    EVENT_UNMUTE(101, "unmute"),
    EVENT_REPLAY(102, "replay"),
    EVENT_FULLSCREEN(103, "fullscreen"),
    EVENT_LEAVE_FULLSCREEN(104, "leave_fullscreen"),
    EVENT_REWARD(105, "reward"),

    // Video watching
    EVENT_WATCH_0(1000, "video_percentage:0"),
    EVENT_WATCH_25(1025, "video_percentage:25"),
    EVENT_WATCH_50(1050, "video_percentage:50"),
    EVENT_WATCH_75(1075, "video_percentage:75"),
    EVENT_WATCH_100(1100, "video_percentage:100"),

    // Video progress
    EVENT_WATCH_PROGRESS(9999, "video_progress");

    private final int code;
    private final String label;

    TrackingEventType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCode() {
        return this.code;
    }
}
