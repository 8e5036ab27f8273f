// Stand-in for Google Play services' ads AdListener (play-services-ads is not served): the ad events
// the stand-in ads report; every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
