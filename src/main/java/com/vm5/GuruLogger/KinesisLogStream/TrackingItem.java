/*
 * One queued log row: its database id, the stream and tag it belongs to, the JSON log text, and a
 * creation time in milliseconds since the epoch. It is Serializable, and its toString also prints
 * the time as a Date.
 */
package com.vm5.GuruLogger.KinesisLogStream;

import java.io.Serializable;
import java.util.Date;

class TrackingItem implements Serializable{

    /**
     * Zero until setId is called; KinesisLogStream deletes a sent row by this value.
     */
    private long id;
    private String stream;
    private String tag;
    private String log;
    private long datetime;

    /**
     * Leaves the strings empty rather than null, and datetime at zero.
     */
    public TrackingItem() {
        stream = "";
        tag = "";
        log = "";
    }

    public TrackingItem(String stream, String tag, String log) {
        this.stream = stream;
        this.tag = tag;
        this.log = log;
        // Milliseconds since the epoch at the moment of construction, which for enqueue is the
        // time of submission.
        this.datetime = (new Date()).getTime();
    }

    public TrackingItem(String stream, String tag, String log, long datetime) {
        this.stream = stream;
        this.tag = tag;
        this.log = log;
        // Takes the time as given, with no check of its range.
        this.datetime = datetime;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    @Override
    public String toString() {
        return "KinesisTrackingItem{" +
                "id=" + id +
                ", stream=" + stream +
                ", tag=" + tag +
                ", log='" + log +
                ", datetime=" + datetime +
                ", date=" + new Date(datetime) +
                '}';
    }
}
