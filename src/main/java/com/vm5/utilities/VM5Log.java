package com.vm5.utilities;

import android.util.Log;

/**
 * The logger's android.util.Log facade. Error logging (e, and the stack traces callers print when
 * isErrorLoggingEnabled) is switched on.
 */
public class VM5Log {

    private static boolean errorLoggingEnabled = true;

    public static boolean isErrorLoggingEnabled() {
        return errorLoggingEnabled;
    }

    public static void e(String tag, String msg) {
        if (errorLoggingEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
