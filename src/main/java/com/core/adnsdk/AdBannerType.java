package com.core.adnsdk;

/** Kinds of banner placement. */
public enum AdBannerType {
    BANNER,
    BANNER_VIDEO
}
