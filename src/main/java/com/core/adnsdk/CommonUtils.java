package com.core.adnsdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.vm5.utilities.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static helpers shared by the SDK: hidden values, ids, density, device fingerprint, network
 * state, paths and exception text.
 */
class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final AtomicInteger nextId = new AtomicInteger(0);

    /**
     * Restores a value kept as an XOR pair (see DataHidingUtil.splitXor).
     */
    static String decode(String[] values) {
        return DataHidingUtil.restoreXor(values);
    }

    /**
     * A new positive id on every call, unique in the process.
     */
    static int generateId() {
        return nextId.incrementAndGet();
    }

    static int generateViewId() {
        return View.generateViewId();
    }

    static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    static float getScreenDensity(Context context) {
        return getDensity(context);
    }

    static int dpToPx(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }

    /**
     * The device's build and screen, the input of SDKDeviceInfo's checksum.
     */
    static JSONObject collectDeviceData(Context context) {
        JSONObject data = new JSONObject();
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            data.put("brand", Build.BRAND);
            data.put("manufacturer", Build.MANUFACTURER);
            data.put("model", Build.MODEL);
            data.put("device", Build.DEVICE);
            data.put("product", Build.PRODUCT);
            data.put("fingerprint", Build.FINGERPRINT);
            data.put("sdk", Build.VERSION.SDK_INT);
            data.put("width", metrics.widthPixels);
            data.put("height", metrics.heightPixels);
            data.put("density", metrics.densityDpi);
        } catch (JSONException e) {
            Logger.error(TAG, "collectDeviceData: error = " + getStackTrace(e));
        }
        return data;
    }

    /**
     * MD5 of the UTF-8 bytes as lower-case hex; "" for null.
     */
    static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Utils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.error(TAG, "hash: error = " + getStackTrace(e));
            return "";
        }
    }

    static boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    /**
     * The text after the last dot of the file name; "" when there is none.
     */
    static String getFileExtension(String path) {
        String name = path == null ? "" : new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    static String joinPath(String[] parts) {
        File path = null;
        for (String part : parts) {
            path = path == null ? new File(part) : new File(path, part);
        }
        return path == null ? "" : path.getPath();
    }

    static String getStackTrace(Exception e) {
        return Log.getStackTraceString(e);
    }

    static String getStackTraceString(Exception e) {
        return getStackTrace(e);
    }

    static String stackTraceOf(Exception e) {
        return getStackTrace(e);
    }

    static String toErrorString(Exception e) {
        return getStackTrace(e);
    }

    static String exceptionToString(Exception e) {
        return getStackTrace(e);
    }

    static String getErrorMessage(Exception e) {
        return getStackTrace(e);
    }
}
