/*
 * Keeps the state of one list ad slot: the ad it shows, a replacement ad waiting to be shown, the
 * bound view, a rendering flag and two load listeners. A replacement goes in through setPendingAd,
 * is swapped in by promotePendingAd and then dropped with clearPendingAd, because promoting copies
 * the reference without clearing it. markTime and isExpired measure a fixed timeout from the most
 * recent mark.
 */
package com.core.adnsdk;

import android.view.View;

/**
 * Holder for ad object, view(s), listener, etc.
 */
class AdSlotHolder {

    /**
     * isExpired turns true once more than this many milliseconds have passed since markTime.
     */
    private static final long AD_TIMEOUT_MS = 2000;

    // to hold ad data
    private AdObject adObject;
    // to hold last loaded ad data
    private AdObject pendingAd;
    // view type
    private AdViewType viewType;
    // the ad view
    private View view;
    // a flag to know if the ad view is rendering
    private boolean rendering = false;
    // the listener for ad view rendering
    private AdObject.CancellableLoadListener renderListener;
    // the listener for pool ad loading
    private AdObject.CancellableLoadListener poolListener;

    // The time in millis when rendering was marked, -1 if never
    private long timeMillis = -1;

    public AdSlotHolder(AdObject obj, AdViewType type,
                        AdObject.CancellableLoadListener renderListener,
                        AdObject.CancellableLoadListener poolListener) {
        initialize(obj, type, renderListener, poolListener);
    }

    /**
     * BANNER and BANNER_VIDEO styles both map to BANNER_VIDEO, and every other style maps to
     * CARD_VIDEO. So this constructor never produces the plain BANNER or CARD view types.
     */
    public AdSlotHolder(AdObject obj, AdViewStyle adType,
                        AdObject.CancellableLoadListener renderListener,
                        AdObject.CancellableLoadListener poolListener) {
        initialize(obj,
                adType == AdViewStyle.BANNER || adType == AdViewStyle.BANNER_VIDEO ? AdViewType.BANNER_VIDEO :
                        AdViewType.CARD_VIDEO, renderListener, poolListener);
    }

    private void initialize(AdObject obj, AdViewType type,
                            AdObject.CancellableLoadListener renderListener,
                            AdObject.CancellableLoadListener poolListener) {
        // A slot cannot exist without an ad. Null is rejected with IllegalStateException.
        if (obj == null) {
            throw new IllegalStateException("AdObject can not be null");
        }
        this.adObject = obj;
        this.viewType = type;
        rendering = false;
        this.renderListener = renderListener;
        this.poolListener = poolListener;
    }

    public AdViewType getViewType() {
        return viewType;
    }

    public AdObject getAdObject() {
        return adObject;
    }

    public void markTime() {
        timeMillis = System.currentTimeMillis();
    }

    /**
     * This is false until markTime has been called, because timeMillis starts at -1. If the slot
     * was marked at time t, it is still false at t+2000 and becomes true at t+2001.
     */
    public boolean isExpired() {
        return (timeMillis >= 0 && (System.currentTimeMillis() - timeMillis) > AD_TIMEOUT_MS);
    }

    public void setView(View v) {
        this.view = v;
    }

    public View getView() {
        return view;
    }

    public void setRendering(boolean render) {
        this.rendering = render;
    }

    public boolean isRendering() {
        return rendering;
    }

    public AdObject.CancellableLoadListener getRenderListener() {
        return renderListener;
    }

    public AdObject.CancellableLoadListener getPoolListener() {
        return poolListener;
    }

    public void setPendingAd(AdObject ad) {
        pendingAd = ad;
    }

    public AdObject getPendingAd() {
        return pendingAd;
    }

    /**
     * The pending reference is copied, not moved. Callers follow this with clearPendingAd so the
     * same ad is not promoted twice.
     */
    public void promotePendingAd() {
        adObject = pendingAd;
    }

    public void clearPendingAd() {
        pendingAd = null;
    }
}
