package com.core.adnsdk;

/**
 * Requested ad view size handed to AdRenderer.createAdView; the base carries none (the renderer
 * sizes the view), AdInterstitialSpec and AdRewardSpec add a width and height.
 */
public class AdBaseSpec {
}
