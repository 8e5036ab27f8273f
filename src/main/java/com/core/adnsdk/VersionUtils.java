/*
 * Compare the running SDK level with platform version codes; each method returns true at or above
 * that release.
 */
package com.core.adnsdk;

import android.os.Build;

/**
 * Platform version checks.
 */
class VersionUtils {
    static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
