package com.core.adnsdk;

interface AdPlacerListener {
    /**
     * callback when change made to {@link NativeAdPlacer}.
     */
    void onPlacerChanged();

    /**
     * Callback for when the placer's ads are cleared.
     */
    void onPlacerCleared();
}
