package com.core.adnsdk;

/** Kinds of interstitial placement. */
public enum AdInterstitialType {
    INTERSTITIAL,
    INTERSTITIAL_VIDEO
}
