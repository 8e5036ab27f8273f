package com.core.adnsdk;

/**
 * Exception text for the video view's logs.
 */
class ExceptionUtil {
    static String getStackTrace(Exception e) {
        return CommonUtils.getStackTrace(e);
    }
}
