package com.core.adnsdk;

/**
 * Events of the ads placed by a NativeAdAdapter or RecyclerAdapter. id is the adapter position of
 * the ad, -1 when it is not placed. onAdWatched returning true asks the adapter to put the next
 * ready ad in its place.
 */
public interface AdPoolListener {
    void onAdLoaded(int id, AdObject ad);

    void onError(int id, ErrorMessage err);

    void onAdClicked(int id);

    boolean onAdWatched(int id);

    void onAdFinished(int id);

    void onAdReleased(int id);

    void onAdImpressed(int id);
}
