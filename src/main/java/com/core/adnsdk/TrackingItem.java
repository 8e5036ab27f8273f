/*
 * A Serializable record of one tracking entry, holding a session id, a test-mode flag, a log
 * payload, a URL and a timestamp. It also has an id that starts at 0 and changes only through
 * setId.
 */
package com.core.adnsdk;

import java.io.Serializable;
import java.util.Date;

class TrackingItem implements Serializable {
    private long id;
    private String sessionId;
    private boolean testMode;
    private String log;
    private String url;
    /**
     * Milliseconds since the epoch, as returned by Date.getTime.
     */
    private long timestamp;

    /**
     * The two shorter constructors delegate to the full one, stamping the current time in
     * milliseconds.
     */
    public TrackingItem() {
        this("", false, "", "", new Date().getTime());
    }

    public TrackingItem(String sid, boolean test, String log, String url) {
        this(sid, test, log, url, new Date().getTime());
    }

    public TrackingItem(String sid, boolean test, String log, String url, long datetime) {
        this.sessionId = sid;
        this.testMode = test;
        this.log = log;
        this.url = url;
        this.timestamp = datetime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Shows both the raw timestamp and a Date built from it; the Date is printed in the JVM's
     * default time zone.
     */
    @Override
    public String toString() {
        return "GMobiTrackingItem{" +
                "id=" + id +
                ", sid=" + sessionId +
                ", testMode=" + testMode +
                ", log='" + log +
                ", url='" + url +
                ", datetime=" + timestamp +
                ", date=" + new Date(timestamp) +
                '}';
    }
}
