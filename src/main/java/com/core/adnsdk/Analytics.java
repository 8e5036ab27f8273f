/*
 * Base for analytics senders built on a shared GuruLogger, which must be assigned before
 * initWithUserKey because that method uses it at once. Initialisation stores the user key, sets
 * each device identifier as a profile token, and puts a device JSON block into the logger root
 * under device. When the SDK reports test mode for that key, the block's app and app_key are
 * swapped for test values. refreshDeviceJson can rebuild the block later, and sendEvent passes
 * events through the logger.
 */
package com.core.adnsdk;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.vm5.GuruLogger.GuruLogger;
import com.vm5.utilities.VM5Log;

import org.json.JSONException;
import org.json.JSONObject;

abstract class Analytics implements Parcelable {
    private static final String TAG = "Analytics";

    protected GuruLogger guruLogger;

    protected String userKey;

    /**
     * The last block built; when deviceSent is true, sendEvent puts it back into the root before
     * sending and clears the flag.
     */
    protected JSONObject deviceJson;
    protected boolean deviceSent;

    /**
     * Records whether refreshDeviceJson last built the test block or the normal one.
     */
    protected boolean testMode;

    protected void initWithUserKey(String userKey) {
        this.userKey = userKey;

        attachProfileTokens();
        // Profile tokens are set first; the device block then depends on whether the SDK has test
        // mode on for this key.
        refreshDeviceJson(SDKController.requireInstance().isTestMode(this.userKey));
    }

    protected boolean isTestMode() {
        return this.testMode;
    }

    protected void refreshDeviceJson(boolean isTestMode) {
        this.testMode = isTestMode;

        if (isTestMode) {
            this.deviceJson = buildTestDeviceJson();
        } else {
            this.deviceJson = buildDeviceJson();
        }

        // Each rebuild replaces the device entry in the logger root and clears deviceSent.
        this.guruLogger.putIntoRootJSON("device", deviceJson);
        this.deviceSent = false;
    }

    private void attachProfileTokens() {

        SDKDeviceInfo deviceInfo = SDKController.requireInstance().getDeviceInfo();
        String adId = deviceInfo.getUniqueId();

        String gaid = deviceInfo.getAdvertisingId();
        // A null advertising id starts an async lookup. Meanwhile the gaid token below is set to
        // null, and AdvertisingIdListener fills it in when the lookup finishes.
        if (null == gaid) {
            deviceInfo.getAdvertisingIdAsync(new AdvertisingIdListener());
        }

        String androidId = deviceInfo.getAndroidId();
        String imei = deviceInfo.getIMEI();
        String imsi = deviceInfo.getIMSI();
        String wifiMac = deviceInfo.getWifiMac();

        // Each identifier is sent as its value when non-empty and as an explicit null token
        // otherwise, so a missing value is recorded rather than left out.
        if (TextUtils.isEmpty(adId)) {
            this.guruLogger.setProfileTokenNull("android_unique_id");
        } else {
            this.guruLogger.setProfileToken("android_unique_id", adId);
        }

        if (TextUtils.isEmpty(gaid)) {
            this.guruLogger.setProfileTokenNull("android_gaid");
        } else {
            this.guruLogger.setProfileToken("android_gaid", gaid);
        }

        if (TextUtils.isEmpty(androidId)) {
            this.guruLogger.setProfileTokenNull("android_id");
        } else {
            this.guruLogger.setProfileToken("android_id", androidId);
        }

        if (TextUtils.isEmpty(imei)) {
            this.guruLogger.setProfileTokenNull("android_device_id");
        } else {
            this.guruLogger.setProfileToken("android_device_id", imei);

        }

        if (TextUtils.isEmpty(imsi)) {
            this.guruLogger.setProfileTokenNull("android_subscribe_id");
        } else {
            this.guruLogger.setProfileToken("android_subscribe_id", imsi);
        }

        if (TextUtils.isEmpty(wifiMac)) {
            this.guruLogger.setProfileTokenNull("android_mac");
        } else {
            this.guruLogger.setProfileToken("android_mac", wifiMac);
        }
    }

    private JSONObject buildDeviceJson() {
        JSONObject deviceJson = new JSONObject();

        try {

            SDKDeviceInfo deviceInfo = SDKController.requireInstance().getDeviceInfo();

            deviceJson.put("sdk", SDKController.requireInstance().getSdkName());
            deviceJson.put("sdk_v", SDKController.requireInstance().getSdkVersion());
            deviceJson.put("sdk_b", SDKController.requireInstance().getSdkBuild());

            // Empty strings are stored as JSONObject.NULL, so the key is still present with a JSON
            // null.
            deviceJson.put("app", TextUtils.isEmpty(SDKController.requireInstance().getUserId()) ?
                    JSONObject.NULL : SDKController.requireInstance().getUserId());
            deviceJson.put("app_v", TextUtils.isEmpty(deviceInfo.getVersionCode()) ? JSONObject.NULL : deviceInfo.getVersionCode());
            deviceJson.put("app_n", TextUtils.isEmpty(deviceInfo.getVersionName()) ? JSONObject.NULL : deviceInfo.getVersionName());

            deviceJson.put("os", deviceInfo.getOSName());
            deviceJson.put("os_v", TextUtils.isEmpty(deviceInfo.getOSVersion()) ? JSONObject.NULL : deviceInfo.getOSVersion());
            deviceJson.put("os_sn", TextUtils.isEmpty(deviceInfo.getSerial()) ? JSONObject.NULL : deviceInfo.getSerial());

            // Width is the smaller side and height the larger, whatever the orientation: a 1920 by
            // 1080 report gives sw 1080 and sh 1920.
            int screenWidth = Math.min(deviceInfo.getScreenWidth(), deviceInfo.getScreenHeight());
            int screenHeight = Math.max(deviceInfo.getScreenWidth(), deviceInfo.getScreenHeight());
            deviceJson.put("sw", screenWidth);
            deviceJson.put("sh", screenHeight);
            deviceJson.put("sd", deviceInfo.getScreenDensity());

            deviceJson.put("ori", TextUtils.isEmpty(deviceInfo.getOrientationText()) ? JSONObject.NULL : deviceInfo.getOrientationText());

            deviceJson.put("loc", buildLocationJson());
            deviceJson.put("net", TextUtils.isEmpty(deviceInfo.getConnectionTypeName()) ? JSONObject.NULL : deviceInfo.getConnectionTypeName());
            deviceJson.put("roaming", deviceInfo.isNetworkRoaming());
            deviceJson.put("dnt", TextUtils.isEmpty(deviceInfo.getDnt()) ? JSONObject.NULL : deviceInfo.getDnt());

            deviceJson.put("term", TextUtils.isEmpty(deviceInfo.getDeviceName()) ? JSONObject.NULL : deviceInfo.getDeviceName());
            deviceJson.put("language", TextUtils.isEmpty(deviceInfo.getLanguage()) ? JSONObject.NULL : deviceInfo.getLanguage());
            deviceJson.put("carr", TextUtils.isEmpty(deviceInfo.getCarrier()) ? JSONObject.NULL : deviceInfo.getCarrier());
            deviceJson.put("mcc", TextUtils.isEmpty(deviceInfo.getCarrierMCC()) ? JSONObject.NULL : deviceInfo.getCarrierMCC());
            deviceJson.put("mnc", TextUtils.isEmpty(deviceInfo.getCarrierMNC()) ? JSONObject.NULL : deviceInfo.getCarrierMNC());

            deviceJson.put("app_key", TextUtils.isEmpty(SDKController.requireInstance().getUserKey(this.userKey)) ?
                    JSONObject.NULL : SDKController.requireInstance().getUserKey(this.userKey));
        } catch (Exception e) {
            // Any failure is logged, and the fields put so far are still returned.
            String message = CommonUtils.stackTraceOf(e);
            Logger.error(TAG, "getNormalDeviceField: error = " + message);
        }

        return deviceJson;
    }

    private JSONObject buildTestDeviceJson() {
        JSONObject deviceJson = buildDeviceJson();
        JSONObject testDeviceJson = null;

        try {
            // Copied through a string round trip so that the test overrides of app and app_key
            // leave the normal block untouched.
            testDeviceJson = new JSONObject(deviceJson.toString());
            testDeviceJson.put("app", TextUtils.isEmpty(TestAppConfig.getApp()) ? JSONObject.NULL : TestAppConfig.getApp());
            testDeviceJson.put("app_key", TextUtils.isEmpty(TestAppConfig.getAppKey()) ? JSONObject.NULL : TestAppConfig.getAppKey());
        } catch (Exception e) {
            String message = CommonUtils.stackTraceOf(e);
            Logger.error(TAG, "getTestDeviceField: error = " + message);
        }

        return testDeviceJson;
    }

    private JSONObject buildLocationJson() {
        JSONObject locationJson = new JSONObject();

        Pair location = SDKController.requireInstance().getDeviceInfo().getLocation();
        // With no location the object stays empty; lng comes from the pair's first element and lat
        // from its second.
        if (location != null) {
            try {
                locationJson.put("lng", location.first);
                locationJson.put("lat", location.second);
            } catch (Exception ignored) { }
        }

        return locationJson;
    }

    protected void sendEvent(String event, String adStatus, JSONObject jsonData) {

        if (this.deviceSent) {
            this.guruLogger.putIntoRootJSON("device", this.deviceJson);
            this.deviceSent = false;
        }

        this.guruLogger.sendEvent(event, adStatus, jsonData);
    }

    public String getSessionToken() {
        return this.guruLogger.getSessionToken();
    }

    public void setAdvertisingId(String advertisingId) {
        if (null == advertisingId || advertisingId.length() == 0) {
            this.guruLogger.setProfileTokenNull("android_gaid");
        } else {
            this.guruLogger.setProfileToken("android_gaid", advertisingId);
        }
    }

    public void setCoupleToken(String tokenName, String tokenValue) {
        this.guruLogger.setCoupleToken(tokenName, tokenValue);
    }

    protected void putStringField(JSONObject eventProperties, String key, String value) {
        try {
            // null or empty becomes JSONObject.NULL; on a JSONException the field is left out and
            // the trace is printed only when error logging is on.
            eventProperties.put(key, null == value || value.length() == 0 ? JSONObject.NULL : value);
        } catch (JSONException e) {
            if (VM5Log.isErrorLoggingEnabled()) {
                e.printStackTrace();
            }
        }
    }

    protected void putIntegerField(JSONObject eventProperties, String key, Integer value) {
        try {
            // null becomes JSONObject.NULL, and any other value is stored as the integer.
            eventProperties.put(key, null == value ? JSONObject.NULL : value);
        } catch (JSONException e) {
            if (VM5Log.isErrorLoggingEnabled()) {
                e.printStackTrace();
            }
        }
    }

    private class AdvertisingIdListener implements SDKDeviceInfo.GAIdTaskListener {
        @Override
        public void onFinished() {
            // Reads the id again after the lookup, so an empty result still clears the token
            // through setAdvertisingId.
            SDKDeviceInfo deviceInfo = SDKController.requireInstance().getDeviceInfo();
            String advertisingId = deviceInfo.getAdvertisingId();
            setAdvertisingId(advertisingId);
        }
    }
}
