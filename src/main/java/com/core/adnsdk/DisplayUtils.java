package com.core.adnsdk;

import android.content.Context;

import java.io.File;

/**
 * Folders and cache keys of the downloaded ad resources.
 */
class DisplayUtils {
    /**
     * The folder name under the app's external cache folder; throws when there is none.
     */
    static String resolveDirectory(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            throw new IllegalStateException("no external cache directory");
        }
        return new File(root, name).getPath();
    }

    static String getCacheDirectory(Context context) {
        return context.getCacheDir().getPath();
    }

    static String joinPaths(String[] parts) {
        return CommonUtils.joinPath(parts);
    }

    /**
     * The FileCache key of a resource file: its name in the resource folder.
     */
    static String toCacheKey(String path) {
        return new File(path).getName();
    }

    static String hash(String text) {
        return CommonUtils.hash(text);
    }

    static String describeError(Exception e) {
        return CommonUtils.getStackTrace(e);
    }

    static String describeException(Exception e) {
        return CommonUtils.getStackTrace(e);
    }
}
