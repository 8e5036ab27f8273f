/*
 * Static entry points that forward each call to the CentralManager or SDKController instance
 * obtained from the given context; no state is kept here. Cache, app-scan and video-retry settings
 * pass straight through, while showAppScanDialog asks the user once and records the answer through
 * the same setters.
 */
package com.core.adnsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.WorkerThread;

public class ADN {

    private static final String TAG = "ADN";

    /**
     * Reports the cache size of the ad view loader held by the central manager.
     */
    public static int getMemoryCacheSize(Context context) {
        return CentralManager.getInstance(context).getAdViewLoader().getCacheSize();
    }

    public static void clearResourceCache(Context context) {
        CentralManager.getInstance(context).clearResourceCache();
    }

    public static void clearConnectionCache(Context context) {
        CentralManager.getInstance(context).refreshAdServer();
    }

    public static void clearPreferencesCache(Context context) {
        SDKController.getInstance(context).clearPreferencesCache();
    }

    public static void setAppScanEnable(Context context, boolean isEnable) {
        SDKController.getInstance(context).setAppScanEnable(isEnable);
    }

    public static boolean isAppScanEnable(Context context) {
        return SDKController.getInstance(context).isAppScanEnable();
    }

    public static void setAppScanConfigured(Context context, boolean isConfigured) {
        SDKController.getInstance(context).setAppScanConfigured(isConfigured);
    }

    public static boolean isAppScanConfigured(Context context) {
        return SDKController.getInstance(context).isAppScanConfigured();
    }

    /**
     * Marked for a worker thread, so callers must not run it on the main thread; the result
     * arrives through the listener rather than a return value.
     */
    @WorkerThread
    public static void getLatestVersion(Context context, SDKDeviceInfo.VersionListener listener) {
        SDKController.getInstance(context).getDeviceInfo().getLatestVersion(context, listener);
    }

    /**
     * Shows nothing once app scan is configured. Either button sets configured to true, so after
     * one answer later calls skip the dialog; Yes enables scanning and No disables it.
     */
    public static void showAppScanDialog(final Context context, String appScanMessage) {
        if (!isAppScanConfigured(context)) {
            showConfirmDialog(context, appScanMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // In both branches, enable is set before configured.
                            SDKController.getInstance(context).setAppScanEnable(true);
                            SDKController.getInstance(context).setAppScanConfigured(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SDKController.getInstance(context).setAppScanEnable(false);
                            SDKController.getInstance(context).setAppScanConfigured(true);
                        }
                    });
        }
    }

    private static void showConfirmDialog(Context context, String message,
            DialogInterface.OnClickListener onYesListener,
            DialogInterface.OnClickListener onNoListener) {
        // The dialog is built and shown at once, so the context must be able to host a dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Yes", onYesListener)
                .setNegativeButton("No", onNoListener).create().show();
    }

    public static void setVideoRetryCount(Context context, int count) {
        SDKController.getInstance(context).setVideoRetryCount(count);
    }

    public static int getVideoRetryCount(Context context) {
        return SDKController.getInstance(context).getVideoRetryCount();
    }
}
