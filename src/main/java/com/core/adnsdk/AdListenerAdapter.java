/*
 * No-op AdListener to subclass, so only the needed callbacks are overridden; onAdWatched answers
 * false, so AdInterstitial and AdInterstitialView do not load another ad.
 */
package com.core.adnsdk;

public abstract class AdListenerAdapter implements AdListener {

    @Override
    public void onAdLoaded(AdObject ad) {
    }

    @Override
    public void onError(ErrorMessage err) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public boolean onAdWatched() {
        return false;
    }

    @Override
    public void onAdFinished() {
    }

    @Override
    public void onAdReleased() {
    }

    @Override
    public void onAdImpressed() {
    }

}
