package com.core.adnsdk;

import java.io.Serializable;
import java.util.Date;

/**
 * Description: ThirdPartyTracking class <br/>
 */
class ThirdPartyTracking implements Serializable {


    /**
     * No constructor sets id, so it stays 0 until setId is called.
     */
    private long id;
    private boolean testMode;
    private String type;
    private String url;
    /**
     * Milliseconds since the epoch. The constructors that take no datetime use the current time.
     */
    private long datetime;

    /**
     * Default constructor
     */
    public ThirdPartyTracking() {
        // Not in test mode, with an empty type and url, stamped with the current time.
        this(false, "", "", new Date().getTime());
    }

    /**
     * Constructor
     *
     * @param testMode
     * @param type
     * @param url
     */
    public ThirdPartyTracking(boolean testMode, String type, String url) {
        // Delegates with the current time as datetime.
        this(testMode, type, url, new Date().getTime());
    }

    /**
     * Constructor
     *
     * @param testMode
     * @param type
     * @param url
     * @param datetime
     */
    public ThirdPartyTracking(boolean testMode, String type, String url, long datetime) {
        this.testMode = testMode;
        this.type = type;
        this.url = url;
        this.datetime = datetime;
    }

    /**
     * get ID
     *
     * @return id
     */
    public long getId() {
        return id;
    }

    /**
     * set ID
     *
     * @param id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * is Test Mode
     *
     * @return testMode
     */
    public boolean isTestMode() {
        return testMode;
    }

    /**
     * set Test Mode
     *
     * @param testMode
     */
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /**
     * get Type
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * set Type
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * get URL
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * set URL
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * get Date Time
     *
     * @return datetime
     */
    public long getDatetime() {
        return datetime;
    }

    /**
     * set Date Time
     *
     * @param datetime
     */
    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    @Override
    public String toString() {
        // Shows datetime both raw and as a Date, formatted in the default time zone.
        return "ApplauseThirdPartyTrackingItem{" +
                "id=" + id +
                ", testMode=" + testMode +
                ", type=" + type +
                ", url='" + url +
                ", datetime=" + datetime +
                ", date=" + new Date(datetime) +
                "}";
    }
}
