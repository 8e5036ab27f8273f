package com.core.adnsdk;

/**
 * Events of a single placement (AdView, AdCustom, AdDelegator, AdInterstitial,
 * AdInterstitialView). onAdWatched returning true asks for the next ad.
 */
public interface AdListener {
    void onAdLoaded(AdObject adObject);

    void onError(ErrorMessage errorMessage);

    void onAdClicked();

    boolean onAdWatched();

    void onAdFinished();

    void onAdReleased();

    void onAdImpressed();
}
