/*
 * Writes error-level logs, split into pieces of at most MaxLogSize characters, and setIsLog can
 * turn this off for the whole app.
 */
package com.jalridex.olislibrary_v3.tool;

import android.util.Log;

public class JJLog {
    private final static int MaxLogSize = 1000;
    private static boolean isLog = true;

    public static void setIsLog(boolean isLog) {
        JJLog.isLog = isLog;
    }

    /**
     * 可以顯示log,上限每行顯示1000字元
     */
    public static void e(String msg) {
        JJLog.e("JsonTool", msg);
    }

    /**
     * 可以顯示log,上限每行顯示1000字元
     */
    public static void e(String TAG, String msg) {
        if (isLog)
            for (int i = 0; i <= msg.length() / MaxLogSize; i++) {
                int start = i * MaxLogSize;
                int end = Math.min(msg.length(), (i + 1) * MaxLogSize);
                Log.e(TAG, msg.substring(start, end));
            }
    }
}
