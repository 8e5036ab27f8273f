/*
 * Shows one ad placement inside a RelativeLayout and keeps it refreshed. Construction asks
 * CentralManager for a placement key, registers an AdEventListener under it and builds a presenter
 * around a banner or card renderer. loadAd asks the manager for an ad; onAdReady hands it to the
 * presenter with RotationHandler as its load callback, and once it has loaded, scheduleRotation
 * posts rotationRunnable, which calls loadAd again. Hiding the window or losing focus cancels that
 * post, and regaining it restarts it; detaching releases the presenter and reattaching rebuilds
 * it. All timing runs through one main-looper Handler, and onDestroy nulls the manager, presenter
 * and handler.
 */
package com.core.adnsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    private static final String TAG = "AdView";
    /**
     * Interval for BANNER_VIDEO and CARD_VIDEO, used regardless of the rotation flag or time unit.
     */
    private static final int VIDEO_ROTATION_MS = 5000;
    private static final AdViewType DEFAULT_AD_VIEW_TYPE = AdViewType.BANNER_VIDEO;

    private Context context;
    private AdRenderer renderer;
    private AdViewRenderer presenter;
    private CentralManager centralManager;
    private AdListener adListener;
    private AdViewStyle adDisplayType;
    private ViewGroup viewParent;
    private String adKey;
    /**
     * Delay before rotationRunnable reloads; 0 means scheduleRotation and restartRotation post
     * nothing. It is recomputed whenever rotation, reloadAd or the time unit changes.
     */
    private int rotationIntervalMs;

    private TimeUnit rotationTimeUnit;
    private boolean rotation = true;
    private boolean reloadAd;

    /**
     * resumed is set by onResume and cleared by onPause, and onAdWatched restarts rotation only
     * while it is true. destroyed keeps onDetachedFromWindow from flagging a reattach after
     * onDestroy.
     */
    private boolean resumed, destroyed;
    /**
     * Set on a detach that did not come from onDestroy, so the next onAttachedToWindow rebuilds
     * the released presenter and reloads.
     */
    private boolean needsReattach;
    /**
     * Record that rotation was cancelled by a hide or a focus loss, so that only the matching
     * return restarts it.
     */
    private boolean wasHidden;
    private boolean wasUnfocused;

    /**
     * Bound to the main looper, so rotationRunnable always runs on the UI thread; it is null after
     * onDestroy, and every use checks for that.
     */
    private Handler handler;
    private RotationHandler rotationCallback;

    /* Refresh method. */
    private final Runnable rotationRunnable = new Runnable() {
        @Override
        public void run() {
            // Exceptions from reporting or reloading are logged here rather than escaping the
            // Handler, where an uncaught exception would end the main thread.
            try {
                Logger.info(TAG, "startRotation: running");
                if (presenter != null) {
                    presenter.reportViewable();
                }

                loadAd();
            } catch (Exception e) {
                String message = CommonUtils.stackTraceOf(e);
                Logger.error(TAG, "error = " + message);
            }
        }
    };

    /**
     * Public Constructors.
     */
    public AdView(@NonNull Context context, @NonNull String appKey, @NonNull String placementKey, @NonNull AdViewType adViewType) {
        super(context);
        this.init(context, appKey, placementKey, adViewType);
    }

    public AdView(@NonNull Context context, @NonNull String appKey, @NonNull String placementKey) {
        this(context, appKey, placementKey, DEFAULT_AD_VIEW_TYPE);
    }

    /**
     * Initialization.
     */
    private void init(@NonNull Context context, @NonNull String appKey, @NonNull String placementKey, @NonNull AdViewType adViewType) {

        this.context = context;

        handler = new Handler(Looper.getMainLooper());

        centralManager = CentralManager.getInstance(this.context);

        // Maps the public type one to one onto the internal style; the default branch only matters
        // for an AdViewType value that has no case here.
        switch (adViewType) {
            case BANNER:
                adDisplayType = AdViewStyle.BANNER;
                break;
            case BANNER_VIDEO:
                adDisplayType = AdViewStyle.BANNER_VIDEO;
                break;
            case CARD:
                adDisplayType = AdViewStyle.CARD;
                break;
            case CARD_VIDEO:
                adDisplayType = AdViewStyle.CARD_VIDEO;
                break;
            default:
                adDisplayType = AdViewStyle.BANNER_VIDEO;
                break;
        }

        // Set before setRotation and setReloadAd because both recompute the interval. For a
        // non-video style with rotation on, that switch reads rotationTimeUnit, which is null
        // before this call and would throw.
        this.setRotationTimeUnit(TimeUnit.DEFAULT);

        // Banners rotate and reload, CARD reloads without rotating, and CARD_VIDEO does neither.
        // Video styles keep 5000 ms either way, so for them these flags only steer the focus,
        // visibility and watched handlers.
        if (adDisplayType == AdViewStyle.BANNER || adDisplayType == AdViewStyle.BANNER_VIDEO) {
            this.setRotation(true);
            this.setReloadAd(true);
        } else {
            this.setRotation(false);
            if (adDisplayType == AdViewStyle.CARD_VIDEO) {
                this.setReloadAd(false);
            } else {
                this.setReloadAd(true);
            }
        }

        wasHidden = false;
        wasUnfocused = false;

        // adKey has to exist before the listener registration, the test-mode call and every later
        // manager call, since all of them are keyed by it.
        adKey = centralManager.requestAd(this.context, appKey, placementKey, adDisplayType);

        centralManager.registerListener(adKey, new AdEventListener());

        viewParent = null;

        setTestMode(false);

        // Banner styles get BannerAdRenderer and card styles get CardAdRenderer; the presenter is
        // given this view as its container.
        renderer = createRenderer(adDisplayType);
        presenter = new AdViewRenderer(context, new AdBaseSpec(), renderer, this, false);

        // Created once and handed to the presenter in each onAdReady, so a presenter rebuilt after
        // reattach receives it again.
        rotationCallback = new RotationHandler();
    }


    /**
     * Util. method.
     */
    AdViewStyle getAdInfoType() {
        return adDisplayType;
    }

    public void setTestMode(boolean isTestMode) {
        centralManager.setTestMode(adKey, isTestMode);
    }

    public void setAdListener(@Nullable AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Keeps the parent so that onDestroy can remove this view from it, then adds this view to it.
     */
    public void setViewParent(ViewGroup parent) {
        this.viewParent = parent;
        presenter.setContainer(this);
        attachView(this.viewParent, this);
    }

    private void attachView(ViewGroup adViewContainer, View adView) {
        if (adViewContainer != null && adView != null) {
            // A view still in another parent is taken out of it first, since addView throws
            // IllegalStateException for a child that already has one.
            if (adView.getParent() == null || adView.getParent() != adViewContainer) {
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adViewContainer.addView(adView);
            }
        }
    }

    private AdRenderer createRenderer(AdViewStyle type) {
        if (type == AdViewStyle.BANNER || type == AdViewStyle.BANNER_VIDEO) {
            return new BannerAdRenderer();
        }
        return new CardAdRenderer();
    }

    /**
     * Replaces the renderer used now and by any presenter rebuilt on reattach. presenter is null
     * between a detach and the next attach and after onDestroy, so call this while the view is
     * attached.
     */
    public void setAdRenderer(@NonNull AdRenderer r) {
        if (r != null) {
            this.renderer = r;
            this.presenter.setRenderer(r);
        }
    }

    /* Ad reload. */
    public void setReloadAd(boolean reloadAd) {
        this.reloadAd = reloadAd;
        updateRotationInterval();
    }

    public boolean isReloadAd() {
        return reloadAd;
    }

    public void setRotationTimeUnit(TimeUnit time) {
        this.rotationTimeUnit = time;
        updateRotationInterval();
    }

    public TimeUnit getRotationTimeUnit() {
        return this.rotationTimeUnit;
    }

    /* Rotation. */
    public void setRotation(boolean rotation) {
        this.rotation = rotation;
        updateRotationInterval();
    }

    public boolean isRotation() {
        return this.rotation;
    }

    private boolean isVideoType() {
        return (adDisplayType == AdViewStyle.BANNER_VIDEO || adDisplayType == AdViewStyle.CARD_VIDEO);
    }

    /**
     * Video styles always get 5000 ms. Otherwise rotation off gives 0, and rotation on maps the
     * unit: LONG 120000, DEFAULT and NORMAL 60000, SHORT 30000, anything else 0. Example: CARD
     * with setRotation(true) and SHORT gives 30000, so a new ad loads 30 seconds after each one
     * finishes loading. reloadAd is not read here.
     */
    private void updateRotationInterval() {
        if (isVideoType()) {
            rotationIntervalMs = VIDEO_ROTATION_MS;
        } else {
            if (!rotation) {
                rotationIntervalMs = 0;
            } else {
                switch (rotationTimeUnit) {
                    case LONG:
                        rotationIntervalMs = 120000;
                        break;
                    case DEFAULT:
                    case NORMAL:
                        rotationIntervalMs = 60000;
                        break;
                    case SHORT:
                        rotationIntervalMs = 30000;
                        break;
                    default:
                        rotationIntervalMs = 0;
                        break;
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void setCheckHardwareAccelerated(boolean checkHardwareAccelerated) {
        centralManager.setPlacementEnabled(adKey, checkHardwareAccelerated);
    }

    /**
     * General methods.
     */
    public void loadAd() {
        centralManager.loadAd(adKey);
    }

    /**
     * Marks the view resumed, which onAdWatched needs before it will restart rotation, then
     * reports to the presenter if one exists.
     */
    public void onResume() {
        resumed = true;

        if (presenter != null) {
            presenter.reportImpression();
        }
    }

    public void onPause() {
        resumed = false;

        if (presenter != null)
            presenter.reportClick();
    }

    /**
     * If the view is attached, removing it from its parent runs onDetachedFromWindow, which
     * already sees destroyed as true and does not flag a reattach. The presenter is released here,
     * the placement is freed by key, and any pending rotation is removed before the handler is
     * dropped.
     */
    public void onDestroy() {
        this.destroyed = true;
        if (viewParent != null) {
            viewParent.removeView(this);
            viewParent = null;
        }
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (centralManager != null) {
            centralManager.releaseResources(adKey);
            centralManager = null;
        }
        if (handler != null) {
            handler.removeCallbacks(rotationRunnable);
            handler = null;
        }

        adListener = null;
        context = null;
    }

    /**
     * Ad rotation.
     */
    private void scheduleRotation() {
        // Video styles only cancel here, and their next reload comes from onAdWatched. Other
        // styles cancel any pending post first so reloads never stack. They then post after the
        // full interval when it is non-zero and the manager is missing or reports the ad ready.
        if (isVideoType()) {
            // Handle rotation for video ad.
            cancelRotation();
        } else {
            // Handle rotation
            cancelRotation();
            if ((rotationIntervalMs != 0) &&
                    (centralManager == null || centralManager.isAdReady(adKey))) {
                if (handler != null) {
                    handler.postDelayed(rotationRunnable, rotationIntervalMs);
                }
            }
        }
    }

    private void cancelRotation() {
        if (handler != null) {
            handler.removeCallbacks(rotationRunnable);
        }
    }

    /**
     * Shared by the focus, visibility and watched handlers, it reports viewability before posting.
     * fast uses 200 ms instead of the interval: for a BANNER on NORMAL, regaining focus with
     * reloadAd true reloads after 200 ms, while reloadAd false with rotation true waits 60000 ms.
     * Unlike scheduleRotation, it also posts for video styles.
     */
    private void restartRotation(boolean fast) {
        cancelRotation();
        if ((rotationIntervalMs != 0) &&
                (centralManager == null || centralManager.isAdReady(adKey))) {

            if (presenter != null) {
                presenter.reportViewable();
            }

            if (handler != null) {
                long delayDuration = fast ? 200 : rotationIntervalMs;
                handler.postDelayed(rotationRunnable, delayDuration);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info(TAG, "onAttachedToWindow");
        // The presenter was released on detach, so a new one is built with the current renderer
        // and a fresh ad is requested; rotationCallback is attached to it in onAdReady.
        if (needsReattach) {
            // Reattach.
            presenter = new AdViewRenderer(context, new AdBaseSpec(), renderer, this, false);

            loadAd();
            needsReattach = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG, "onDetachedFromWindow");
        // After onDestroy the presenter is already gone, so a destroyed view is never marked for
        // reattach.
        if (!destroyed) {
            // Unbind
            needsReattach = true;

            if (presenter != null) {
                presenter.release();
                presenter = null;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            // View lost focus.
            cancelRotation();
            wasUnfocused = true;
        } else {
            // View regained focus.
            if (wasUnfocused) {
                if (reloadAd) {
                    restartRotation(true);
                } else {
                    if (rotation) {
                        restartRotation(false);
                    }
                }
                wasUnfocused = false;
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        String visibilityText = "";

        switch (visibility) {
            case View.INVISIBLE:
            case View.GONE:
                visibilityText = "INVISIBLE/GONE";
                cancelRotation();
                wasHidden = true;
                break;

            case View.VISIBLE:
                visibilityText = "VISIBLE";
                Logger.info(TAG, "Start rotation(VISIBLE)! false");
                // Restarting only after a recorded hide keeps a VISIBLE that was never preceded by
                // a hide from adding a second post beside the one scheduled after loading.
                if (wasHidden) {
                    if (reloadAd) {
                        restartRotation(true);
                    }
                    else {
                        if (rotation) {
                            restartRotation(false);
                        }
                    }
                    wasHidden = false;
                }
                break;
        }

        Logger.info(TAG, "onWindowVisibilityChanged(" + visibilityText + ")");
    }


    /**
     * Event handler.
     */
	private class AdEventListener implements CentralManager.CentralManagerListener {
        @Override
        public void onAdReady(AdObject ad) {
            if (adListener != null) {
                adListener.onAdLoaded(ad);
            }

            // Only CARD_VIDEO is left looping; every other style turns looping off on each ready
            // ad.
            if (adDisplayType != AdViewStyle.CARD_VIDEO) {
                ad.setLooping(false);
            }

            if (presenter != null) {
				// The load callback is set on each ready ad because the presenter may have been
				// rebuilt since the last one. RotationHandler then schedules the next rotation
				// once the resources have loaded.
				presenter.setListener(rotationCallback);
                presenter.loadResources(ad);
            }
        }

        @Override
        public void onAdReleased(AdObject ad) {
            if (adListener != null)
                adListener.onAdReleased();
        }

        @Override
        public void onAdShown(AdObject ad) {

        }

        @Override
        public void onAdError(AdObject ad, ErrorMessage error) {
            if (adListener != null)
                adListener.onError(error);
        }

        @Override
        public boolean onAdWatched(AdObject ad) {
            // canReload comes from the app listener when one is set, otherwise it is true only for
            // CARD_VIDEO, and rotation forces it true. Example: BANNER_VIDEO with rotation on,
            // resumed and ready restarts with the 5000 ms interval; CARD_VIDEO with no listener
            // and rotation off reloads after 200 ms. Non-video styles always return false.
            boolean canReload = false;
            if (adListener != null)
                canReload = adListener.onAdWatched();
            else if (adDisplayType == AdViewStyle.CARD_VIDEO)
                canReload = true;

            if (rotation)
                canReload = true;

            // For checking video view.
            if (isVideoType()) {
                if (canReload && resumed && (centralManager != null) && centralManager.isAdReady(adKey)) {
                    if (rotation) {
                        restartRotation(false);
                    }
                    else {
                        restartRotation(true);
                    }
                }
                return canReload;
            }
            return false;
        }

        @Override
        public void onAdImpressed(AdObject ad) {
            if (adListener != null) {
                adListener.onAdImpressed();
            }
        }

        @Override
        public void onAdClicked(AdObject ad) {
            if (adListener != null)
                adListener.onAdClicked();
        }

        @Override
        public void onAdFinished(AdObject ad) {
            if (adListener != null)
                adListener.onAdFinished();
        }

        @Override
        public void onVideoStarted(AdObject ad) {}

        @Override
        public void onVideoPaused(AdObject ad) {}

        @Override
        public void onVideoFinished(AdObject ad) {}

        @Override
        public void onVideoError(AdObject ad) {}
    }

    /**
     * Load callback from the presenter; it closes the loop by scheduling the next rotation.
     */
    private class RotationHandler implements AdViewRenderer.LoadCallback {
        @Override
        public void onLoaded(AdObject ad) {
            scheduleRotation();
        }
    }
}
