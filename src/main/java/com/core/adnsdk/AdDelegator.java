/*
 * Lets the host render ads itself while the central manager handles loading and tracking for one
 * placement. The constructor registers the placement and an event bridge and turns test mode off.
 * Each ready ad is stored in adObject and passed to the listener, and the lifecycle calls resume,
 * pause and finally release that stored ad. No renderer is created here.
 */
package com.core.adnsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class AdDelegator {

    private static final String TAG = "AdDelegator";

    private static final AdViewType DEFAULT_VIEW_TYPE = AdViewType.CARD_VIDEO;

    private Context context;
    private CentralManager centralManager;

    private AdViewStyle viewKind;
    private AdListener listener;

    private final String placeId;

    /**
     * Latest ad from onAdReady. It stays null until the first one arrives, and the lifecycle calls
     * pass it as is even then.
     */
    private AdObject adObject;

    public AdDelegator(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName) {
        this(context, apiKey, placeName, DEFAULT_VIEW_TYPE);
    }

    public AdDelegator(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName, @NonNull AdViewType viewKind) {
        this.context = context;
        this.centralManager = CentralManager.getInstance(context);

        // The same one-to-one mapping of the public view type, with CARD_VIDEO for anything else.
        switch (viewKind) {
            case CARD_VIDEO:
                this.viewKind = AdViewStyle.CARD_VIDEO;
                break;
            case BANNER:
                this.viewKind = AdViewStyle.BANNER;
                break;
            case BANNER_VIDEO:
                this.viewKind = AdViewStyle.BANNER_VIDEO;
                break;
            case CARD:
                this.viewKind = AdViewStyle.CARD;
                break;
            default:
                this.viewKind = AdViewStyle.CARD_VIDEO;
                break;
        }

        // placeId keys every later central manager call for this placement.
        this.placeId = centralManager.requestAd(context, apiKey, placeName, this.viewKind);
        centralManager.registerListener(this.placeId, new DelegatorEventBridge());

        setTestMode(false);
    }

    AdViewStyle getViewKind() {
        return viewKind;
    }

    public void setTestMode(boolean testMode) {
        centralManager.setTestMode(placeId, testMode);
    }

    public void setAdListener(@Nullable AdListener listener) {
        this.listener = listener;
    }

    public void setCheckHardwareAccelerated(boolean checkHardwareAccelerated) {
        centralManager.setPlacementEnabled(placeId, checkHardwareAccelerated);
    }

    public void loadAd() {
        centralManager.loadAd(placeId);
    }

    /**
     * Resumes impression tracking of the stored ad; this is skipped once onDestroy has nulled
     * centralManager.
     */
    public void onResume() {
        if (centralManager != null) {
            centralManager.resumeImpression(adObject);
        }
    }

    public void onPause() {
        if (centralManager != null) {
            centralManager.pauseImpression(adObject);
        }
    }

    /**
     * The stored ad is released before the placement's resources. Afterward, loadAd, setTestMode
     * and setCheckHardwareAccelerated must not be called, since they use centralManager without a
     * check.
     */
    public void onDestroy() {
        if (centralManager != null) {
            centralManager.releaseAd(adObject);
            centralManager.releaseResources(placeId);
            centralManager = null;
        }
        listener = null;
        adObject = null;
        context = null;
    }

    /**
     * Forwards placement events to the host listener when one is set, and records each ready ad.
     */
    private class DelegatorEventBridge implements CentralManager.CentralManagerListener {

        @Override
        public void onAdError(AdObject object, ErrorMessage error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        /**
         * adObject is replaced on each ready event before the listener hears of it, so onResume
         * and onPause already target this ad by the time the listener runs.
         */
        @Override
        public void onAdReady(AdObject object) {
            adObject = object;
            if (listener != null) {
                listener.onAdLoaded(object);
            }
        }

        @Override
        public void onAdShown(AdObject object) {
        }

        @Override
        public void onAdClicked(AdObject object) {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdFinished(AdObject object) {
            if (listener != null) {
                listener.onAdFinished();
            }
        }

        @Override
        public void onAdReleased(AdObject object) {
            if (listener != null) {
                listener.onAdReleased();
            }
        }

        @Override
        public boolean onAdWatched(AdObject object) {
            // With no listener, reload stays false and nothing reloads.
            boolean reload = false;
            if (listener != null) {
                reload = listener.onAdWatched();
            }
            if (reload) {
                if (centralManager != null) {
                    // When reloading and an ad is ready, the next load starts and the stored ad's
                    // view is unregistered. The listener's answer is returned whether or not a
                    // load began.
                    if (centralManager.isAdReady(placeId)) {
                        centralManager.loadAd(placeId);
                        centralManager.unregisterView(adObject);
                    }
                }
            }
            return reload;
        }

        @Override
        public void onAdImpressed(AdObject object) {
            if (listener != null) {
                listener.onAdImpressed();
            }
        }

        /**
         * Video events are only logged here.
         */
        @Override
        public void onVideoPaused(AdObject object) {
            Logger.debug(TAG, "onVideoPaused(" + object + ")");
        }

        @Override
        public void onVideoStarted(AdObject object) {
            Logger.debug(TAG, "onVideoStarted(" + object + ")");
        }

        @Override
        public void onVideoFinished(AdObject object) {
            Logger.debug(TAG, "onVideoFinished(" + object + ")");
        }

        @Override
        public void onVideoError(AdObject object) {
            Logger.debug(TAG, "onVideoError(" + object + ")");
        }
    }
}
