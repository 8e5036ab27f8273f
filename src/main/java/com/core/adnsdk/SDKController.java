package com.core.adnsdk;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton object which contains references to needed device information and the keys for each placeId.
 *
 * Exposes functions of this class
 * </br> SDKController.getInstance(c).getDeviceInfo() - exposes all information in SDKDeviceInfo object
 * </br> SDKController.getInstance(c).setUserKey(placeId, key) - sets key for a specific placeId
 * </br> SDKController.getInstance(c).getUserKey(placeId) - gets key for a specific placeId
 * </br> SDKController.getInstance(c).release() - clears the singleton instance
 *
 */

public class SDKController {
    /**
     * Logging tag
     */
    private static final String TAG = "SDKController";
    /**
     * Marks that no video retry count was given. The constructor starts from this value, and only
     * setVideoRetryCount changes it.
     */
    private static final int UNSET_RETRY_COUNT = -1;
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile SDKController instance = null;

    /**
     * This is a hash map between placeId and keys
     */
    private static final ConcurrentHashMap<String, String> userKeys = new ConcurrentHashMap<String, String>();

    /**
     * This is a hash map between placeId and test mode flag
     */
    private static final ConcurrentHashMap<String, Boolean> testModes = new ConcurrentHashMap<String, Boolean>();

    /**
     * Device information of the host app.
     */
    private SDKDeviceInfo deviceInfo = null;

    /**
     * Stores the app scan flags
     */
    private AdPreferences appScanPreferences;

    /**
     * A user custom user ID if provided
     */
    private String customUserId;

    /**
     * A custom user key if provided
     */
    private String customUserKey;

    /**
     * Did the user provide credentials? These credentials override all others.
     */
    private boolean hasCustomCredentials;

    /**
     * Sets the number of retries for video
     */
    private int videoRetryCount;

    /**
     * SDKController constructor initializes the deviceInfo object.
     *
     */
    SDKController(Context c) {
        // An Activity is replaced by its application context so the singleton does not keep the
        // Activity alive after it finishes.
        if (c instanceof Activity) {
            c = c.getApplicationContext();
        }
        deviceInfo = new SDKDeviceInfo(c);
        appScanPreferences = new AdPreferences(c);
        videoRetryCount = UNSET_RETRY_COUNT;
        Logger.info(TAG, "SDKController constructed!");

    }

    /**
     * Returns the SDKController instance using the supplied context.
     * @param ctx any context
     * @return the SDKController instance
     */
    public static SDKController getInstance(Context ctx) {
        // The first check skips the lock once the instance exists. The second check stops two
        // threads that both saw null from building two instances. Once an instance exists, any
        // later context passed in is ignored.
        if (instance == null) {
            synchronized (SDKController.class) {
                if (instance == null) {
                    instance = new SDKController(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * For package callers that have no context. Throws if getInstance has not run yet or release
     * has cleared the instance.
     */
    static SDKController requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("SDKController was not initialized");
        }
        return instance;
    }

    /**
     * Gets user id
     * @return user id
     */
    public String getUserId() {
        // Credentials set through setCredentials take precedence over the host app's package name.
        return hasCustomCredentials ? customUserId : deviceInfo.getPackageName();
    }

    /**
     * Sets user key for a specific placeId
     * @param placeId
     * @param apiKey
     */
    public void setUserKey(String placeId, String apiKey) {
        userKeys.put(placeId, apiKey);
    }

    /**
     * Gets user key for a specific placeId
     * @param placeId
     * @return user key
     */
    public String getUserKey(String placeId) {
        // With custom credentials every placeId gets the same custom key. Otherwise returns null
        // when no key was stored for placeId.
        return hasCustomCredentials ? customUserKey : userKeys.get(placeId) == null ? null : userKeys.get(placeId);
    }

    /**
     * Does nothing
     * @param placeId
     */
    public void clearUserKey(String placeId) {
    }

    /**
     * Releases SDKController
     */
    public void release() {
        // Only the instance reference is dropped. userKeys and testModes are static, so their
        // entries carry over to the next instance.
        instance = null;
    }

    /**
     * Gets ADN SDK version
     * @return ADN SDK version
     */
    public String getSdkVersion() {
        return String.valueOf(3);
    }

    /**
     * Gets ADN SDK build
     * @return ADN SDK build
     */
    public String getSdkBuild() {
        return "0.6";
    }

    /**
     * Gets ADN SDK name
     * @return ADN SDK name
     */
    public String getSdkName() {
        return "ADNSDK";
    }

    /**
     * Gets device info
     * @return device info
     */
    public SDKDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isTestMode(String placeId) {
        // A placeId that was never set counts as not in test mode.
        return testModes.get(placeId) == null ? false : testModes.get(placeId);
    }

    public void setTestMode(String placeId, boolean isTestMode) {
        testModes.put(placeId, isTestMode);
    }

    public void clearTestMode(String placeId) {
    }

    public void setAppScanEnable(boolean appScanEnable) {
        appScanPreferences.putBoolean("appScanEnable", appScanEnable);
        appScanPreferences.flush();
    }

    public boolean isAppScanEnable() {
        return appScanPreferences.getBoolean("appScanEnable");
    }


    public void setAppScanConfigured(boolean appScanConfigured) {
        appScanPreferences.putBoolean("appScanConfigured", appScanConfigured);
        appScanPreferences.flush();
    }

    public boolean isAppScanConfigured() {
        return appScanPreferences.getBoolean("appScanConfigured");
    }

    public void clearPreferencesCache() {
        appScanPreferences.reset();
    }

    /**
     * From here on getUserId and getUserKey return these values for every placeId. No call here
     * turns the flag back off.
     */
    void setCredentials(String userId, String key) {
        this.hasCustomCredentials = true;
        this.customUserId = userId;
        this.customUserKey = key;
    }

    public void setVideoRetryCount(int videoRetryCount) {
        this.videoRetryCount = videoRetryCount;
    }

    public int getVideoRetryCount() {
        return videoRetryCount;
    }

}
