package com.core.adnsdk;

import android.util.Log;

/**
 * The SDK's log facade over android.util.Log; e and error both log at error level.
 */
class Logger {
    static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
