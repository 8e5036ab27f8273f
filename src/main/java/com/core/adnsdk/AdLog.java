package com.core.adnsdk;

/**
 * Log facade of the ad view and resource classes; hands on to Logger.
 */
class AdLog {
    static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
