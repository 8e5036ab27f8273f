/*
 * Holds the string keys used to look up configuration entries for each ad format, plus two field
 * keys for an ad object id and a URL. The constants do nothing on their own.
 */
package com.core.adnsdk;

/**
 * Configuration keys.
 */
class ConfigKeys {

    public static final String BUNDLE_CONFIG = "bundle_config";
    public static final String INTERSTITIAL_CONFIG = "interstitial_config";
    public static final String REWARD_CONFIG = "reward_config";
    public static final String EXPAND_SCREEN_VIDEO_CONFIG = "expand_screen_video_config";
    public static final String FULL_SCREEN_VIDEO_CONFIG = "full_screen_video_config";

    public static final String AD_OBJECT_ID_KEY = "ad_object_id"; // ad object id
    public static final String URL_KEY = "url"; // url
}
