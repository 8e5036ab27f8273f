/*
 * Ties one placement in the central manager to an AdViewRenderer that draws it into a
 * host-supplied container. The constructor registers the placement and a listener bridge, turns
 * test mode off and builds a banner or card renderer from the style. loadAd then asks the central
 * manager for an ad, and each ready ad is reported to the listener and handed to the renderer.
 * Host lifecycle calls keep a resumed flag that gates automatic reloading after an ad is watched,
 * and onDestroy releases the renderer and the placement.
 */
package com.core.adnsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

public class AdCustom {

    private static final String TAG = "AdCustom";

    private static final AdViewType DEFAULT_VIEW_TYPE = AdViewType.CARD_VIDEO;

    private Context context;
    private CentralManager centralManager;

    private AdViewStyle viewKind;
    private AdViewRenderer controller;
    private AdListener listener;

    private final String placeId;

    /**
     * Set by onResume and cleared by onPause. It starts false, so onAdWatched loads nothing until
     * onResume has been called.
     */
    private boolean resumed;

    public AdCustom(@NonNull final Context context, @NonNull String apiKey, @NonNull String placeName) {
        this(context, apiKey, placeName, DEFAULT_VIEW_TYPE);
    }

    public AdCustom(@NonNull final Context context, @NonNull String apiKey, @NonNull String placeName, @NonNull AdViewType viewKind) {
        this.context = context;
        this.centralManager = CentralManager.getInstance(context);

        // Maps the public view type to the internal style one to one; any other value falls back
        // to CARD_VIDEO.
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

        // placeId identifies this placement in every later central manager call, so it is fixed
        // here and never reassigned.
        this.placeId = centralManager.requestAd(context, apiKey, placeName, this.viewKind);
        centralManager.registerListener(this.placeId, new CustomEventBridge());

        // Placements start with test mode off; call setTestMode after construction to change it.
        setTestMode(false);

        AdRenderer renderer = createRenderer(this.viewKind);

        controller = new AdViewRenderer(context, new AdBaseSpec(), renderer, null, false);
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

    public void setViewParent(ViewGroup parent) {
        controller.setContainer(parent);
    }

    private AdRenderer createRenderer(AdViewStyle style) {
        AdRenderer renderer;

        // Both banner styles get a BannerAdRenderer; card styles and anything else get a
        // CardAdRenderer.
        switch (style) {
            case BANNER_VIDEO:
            case BANNER:
                renderer = new BannerAdRenderer();
                break;
            case CARD_VIDEO:
            case CARD:
            default:
                renderer = new CardAdRenderer();
                break;
        }

        return renderer;
    }

    public void setAdRenderer(@NonNull AdRenderer renderer) {
        // A null renderer is ignored, and the current one is kept.
        if (renderer != null) {
            controller.setRenderer(renderer);
        }
    }

    public void setCheckHardwareAccelerated(boolean checkHardwareAccelerated) {
        centralManager.setPlacementEnabled(placeId, checkHardwareAccelerated);
    }

    public void loadAd() {
        centralManager.loadAd(placeId);
    }

    public void onResume() {
        resumed = true;
        if (controller != null) {
            controller.reportImpression();
        }
    }

    public void onPause() {
        resumed = false;
        if (controller != null) {
            controller.reportClick();
        }
    }

    /**
     * Both fields are nulled here, so calls that use centralManager without a null check, such as
     * loadAd and setTestMode, must not follow onDestroy.
     */
    public void onDestroy() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
        if (centralManager != null) {
            centralManager.releaseResources(placeId);
            centralManager = null;
        }
        listener = null;
        context = null;
    }

    /**
     * Receives placement events from the central manager and forwards them to the host listener,
     * skipping each one while no listener is set.
     */
    private class CustomEventBridge implements CentralManager.CentralManagerListener {

        @Override
        public void onAdError(AdObject object, ErrorMessage error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onAdReady(AdObject object) {
            if (listener != null) {
                listener.onAdLoaded(object);
            }
            // Resources are loaded into the renderer even when no listener is set.
            if (controller != null) {
                controller.loadResources(object);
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
            // The listener's answer decides reloading; with no listener, only CARD_VIDEO reloads
            // by default. Example: with no listener, CARD_VIDEO and resumed false, reload is true
            // but nothing loads, and true is still returned.
            boolean reload = false;
            if (listener != null) {
                reload = listener.onAdWatched();
            } else if (viewKind == AdViewStyle.CARD_VIDEO) {
                reload = true;
            }
            // Load the next ad only while the host is resumed
            if (reload && resumed) {
                if (centralManager != null) {
                    // The next load starts only when the central manager reports an ad ready for
                    // this placement, and only then is the view reported viewable.
                    if (centralManager.isAdReady(placeId)) {
                        centralManager.loadAd(placeId);
                        if (controller != null) {
                            controller.reportViewable();
                        }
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
