package com.core.adnsdk;

import java.util.concurrent.TimeUnit;

/**
 * Description: AdServerConfig class <br/>
 */
class AdServerConfig {

    /**
     * Marks a numeric setting as not provided. viewTime starts at this value.
     */
    public static final long UNSET_VALUE = -1;

    private AdServerManager.ConfigServerMode configServerMode;
    private String name;
    private String domain;
    private String version;
    private long viewTime;
    private boolean guruEnabled;
    private boolean appScanEnabled;
    private long appScanQueryInterval;
    private long appScanSendInterval;

    /**
     * Constructor
     * @param configServerMode
     * @param name
     * @param domain
     * @param version
     */
    AdServerConfig(AdServerManager.ConfigServerMode configServerMode, String name, String domain, String version) {
        this.configServerMode = configServerMode;
        this.name = name;
        this.domain = domain;
        this.version = version;

        // Defaults
        this.viewTime = UNSET_VALUE;
        // Guru drives logging in AdCache.applyConfig and is on by default. App scan is off.
        this.guruEnabled = true;
        // appScanQueryInterval is not set here, so it stays 0 until setAppScanQueryInterval is
        // called.
        this.appScanEnabled = false;
        // The send interval defaults to one day, which is 86,400,000 ms.
        this.appScanSendInterval = TimeUnit.DAYS.toMillis(1);
    }

    /** set View Time
     *
     * @param viewTime
     */
    void setViewTime(long viewTime) {
        // There is no range check. Passing UNSET_VALUE (-1) marks the view time as unset again.
        this.viewTime = viewTime;
    }

    /**
     * set Guru Enabled
     * @param guruEnabled
     */
    void setGuruEnabled(boolean guruEnabled) {
        this.guruEnabled = guruEnabled;
    }

    /** set App Scan Enabled */
    void setAppScanEnabled(boolean appScanEnabled) {
        this.appScanEnabled = appScanEnabled;
    }

    /** set App Scan Query Interval */
    void setAppScanQueryInterval(long interval) {
        this.appScanQueryInterval = interval;
    }

    /** set App Scan Send Interval */
    void setAppScanSendInterval(long interval) {
        // No range check. Compare with the constructor default, which is in milliseconds.
        this.appScanSendInterval = interval;
    }

    /**
     * get Config Server Mode
     * @return
     */
    AdServerManager.ConfigServerMode getConfigServerMode() {
        return configServerMode;
    }

    /**
     * get Name
     * @return
     */
    String getName() {
        return name;
    }

    /**
     * get Domain
     * @return
     */
    String getDomain() {
        return domain;
    }

    /**
     * get Version
     * @return
     */
    String getVersion() {
        return version;
    }

    /**
     * get View Time
     * @return
     */
    long getViewTime() {
        return viewTime;
    }

    /**
     * is Guru Enabled
     * @return
     */
    boolean isGuruEnabled() {
        return guruEnabled;
    }

    /** is App Scan Enabled */
    boolean isAppScanEnabled() {
        return appScanEnabled;
    }

    /** get App Scan Query Interval */
    long getAppScanQueryInterval() {
        return appScanQueryInterval;
    }

    /** get App Scan Send Interval */
    long getAppScanSendInterval() {
        return appScanSendInterval;
    }

    @Override
    public String toString() {
        return "AdServerConfig {" +
                "configServerMode=" + configServerMode +
                ", name=" + name +
                ", domain='" + domain +
                ", version=" + version +
                ", viewTime=" + viewTime +
                ", guruEnable=" + guruEnabled +
                ", appScanEnable=" + appScanEnabled +
                ", appScanQueryInterval = " + appScanQueryInterval +
                ", appScanSendInterval = " + appScanSendInterval +
                '}';
    }
}
