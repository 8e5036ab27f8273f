package com.core.adnsdk;

/**
 * Log facade of the ad pool and video classes; hands on to Logger.
 */
class SdkLog {
    static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
