package com.core.adnsdk;

/**
 * The app and app key that analytics report for a placement in test mode, in place of the host
 * app's own.
 */
class TestAppConfig {
    private static final String APP = "TEST_APP_PLACEHOLDER";
    private static final String APP_KEY = "TEST_APP_KEY_PLACEHOLDER";

    static String getApp() {
        return APP;
    }

    static String getAppKey() {
        return APP_KEY;
    }
}
