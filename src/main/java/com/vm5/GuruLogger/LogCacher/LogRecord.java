/*
 * Holds one cached log row: database id, stream, tag, log text and creation time in milliseconds
 * since the epoch.
 */
package com.vm5.GuruLogger.LogCacher;

import java.io.Serializable;
import java.util.Date;

class LogRecord implements Serializable {
    /**
     * Zero until the store inserts the record and sets the row id; SQLiteDatabase.insert returns
     * -1 on failure.
     */
    private long id;
    private String stream;
    private String tag;
    private String log;
    private long datetime;

    /**
     * Starts with empty strings and zero id and datetime; the record store sets every field from a
     * cursor.
     */
    public LogRecord() {
        this.stream = "";
        this.tag = "";
        this.log = "";
    };

    /**
     * Uses the current wall-clock time, in milliseconds since the epoch, as the creation time.
     */
    public LogRecord(String stream, String tag, String log) {
        this.stream = stream;
        this.tag = tag;
        this.log = log;
        this.datetime = new Date().getTime();
    }

    public LogRecord(String stream, String tag, String log, long datetime) {
        this.stream = stream;
        this.tag = tag;
        this.log = log;
        this.datetime = datetime;
    }

    public long getId() {
        return id;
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
        // The date entry shows datetime as a readable Date.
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
