/*
 * Shows one ad object full-screen in a translucent, portrait-locked activity. onCreate reads an
 * InterstitialConfig from the launching intent and takes its ad object and renderer. It passes
 * them, with the close runnable, countdown settings and close listener, to
 * ViewCreator.showInterstitialAd, which fills a RelativeLayout used as the content view. A static
 * instance lets other code reach the live activity, call reset to swap in another ad, or check
 * isInResume. Lifecycle callbacks pause and resume impression tracking and the orientation sensor,
 * and onDestroy releases the ad, placement and renderer through CentralManager.
 */
package com.core.adnsdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * A interstitial activity wrap around interstitial layout
 */
public class InterstitialActivity extends Activity implements OrientationManager.OrientationListener {
    private static final String TAG = "InterstitialActivity";

    /**
     * Assigned in onCreate and cleared in onDestroy, so getInstance returns null while no activity
     * is alive.
     */
    private static InterstitialActivity instance; // instance of activity

    private InterstitialConfig config;
    private InterstitialViewHolder viewHolder; // view holder

    private AdObject adObject;
    private AdRenderer renderer;

    private RelativeLayout container; // container for ad view

    private OrientationManager orientationManager; // screen orientation sensor

    /**
     * Set true in onResume and false in onPause, and read through isInResume.
     */
    private boolean resumed; // activity is in resume state or not

    /**
     * Written only by CloseBlockingListener and read by onBackPressed to swallow back presses.
     */
    private boolean closeBlocked = false; // close button state

    /**
     * Seeded from config.orientation in onCreate, then updated by onOrientationChange so that a
     * turn from portrait to landscape can be detected.
     */
    private boolean portrait = false; // whether the last orientation was portrait

    /**
     * Used as the close action of every request built here, so the ad's close control finishes
     * this activity.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * One shared listener instance is passed to every request, so all of them drive the same
     * closeBlocked flag.
     */
    private CloseBlockingListener delayedCloseListener = new CloseBlockingListener();

    /**
     * Tracks whether closing the activity is blocked while the close button is delayed
     */
    private class CloseBlockingListener implements ViewCreator.DelayedShowCloseListener {
        /**
         * Both onStart and onMiddle set the flag, so back stays blocked for the whole delay until
         * onEnd clears it.
         */
        @Override
        public void onStart() {
            closeBlocked = true;
        }

        @Override
        public void onMiddle() {
            closeBlocked = true;
        }

        @Override
        public void onEnd() {
            closeBlocked = false;
        }
    }

    /**
     * get instance of InterstitialActivity
     * @return InterstitialActivity instance
     */
    public static InterstitialActivity getInstance() {
        return instance;
    }

    /**
     * restart activity configuration again
     * @param adObjectId ad object key set in intent
     */
    public void reset(int adObjectId) {
        // The new id goes into the launching intent first, because getAdObjectFromIntent reads it
        // back from there a few lines below.
        getIntent().putExtra("ad_object_id", adObjectId);
        // The current ad view is the container's first child. It must be cleaned with the old
        // adObject before that reference is replaced.
        if (renderer != null && container.getChildAt(0) != null)
            renderer.cleanAdView(container.getChildAt(0), adObject);
        CentralManager.getInstance().releaseAd(adObject);
        adObject = getAdObjectFromIntent();
        if (adObject == null) {
            AdLog.e(TAG, "no ad object");
            finish();
        } else {
            // Looks the renderer up by placement id, which onCreate registered. An ad from a
            // placement with no registered renderer ends the activity.
            renderer = CentralManager.getInstance().getRenderer(adObject.getPlaceId());
            if (renderer == null) {
                AdLog.e(TAG, "no renderer");
                finish();
            } else {
                // The first Builder argument is null here and in onCreate, while
                // onConfigurationChanged passes the current adObject.
                ViewCreator.InterstitialRequest request = new ViewCreator.InterstitialRequest.Builder(null, adObject, renderer)
                        .setCloseAction(finishRunnable)
                        .setCountDownFormat(config.extra)
                        .setCountDownMillis(config.delay)
                        .setCloseListener(delayedCloseListener)
                        .build();
                // Height excludes the status bar: a 1920 px screen with a 72 px status bar gives
                // 1848. The returned holder replaces viewHolder, which onOrientationChange uses to
                // reach the video player.
                viewHolder = ViewCreator.showInterstitialAd(
                        this,
                        container,
                        SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth(),
                        SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight() - getStatusBarHeight(),
                        request
                );
            }
        }
    }

    /**
     * check the activity is in resume state or not
     * @return boolean is resume or not
     */
    public boolean isInResume() {
        return resumed;
    }

    /**
     * get status bar height
     * @return status bar height
     */
    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, and in that case the
        // height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * try extract adObject from intent
     * @return AdObject
     */
    private AdObject getAdObjectFromIntent() {
        // Reads the id as a boxed Integer from the extras and resolves it through CentralManager,
        // which may return null for an unknown id.
        int adObjectId = (Integer) getIntent().getExtras().get("ad_object_id");
        return CentralManager.getInstance().getAdObject(adObjectId);
    }

    /**
     * try extract config from intent
     * @return InterstitialConfig
     */
    private InterstitialConfig getConfigFromIntent() {
        // The config travels as a Parcelable inside a nested bundle. Unparceling rebuilds its ad
        // object and renderer from CentralManager.
        Bundle bundle = getIntent().getBundleExtra("bundle_config");
        return bundle.getParcelable("interstitial_config");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and before any content view is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // force activity to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // The static instance is assigned before any of the checks below.
        instance = this;
        config = getConfigFromIntent();
        if (config == null) {
            AdLog.e(TAG, "no adInterstitialConfig object");
            finish();
        } else {
            // Get screen orientation
            orientationManager = new OrientationManager(this, 3, this);
            // True only when the config asked for ORIENTATION_PORTRAIT, which is the builder's
            // default.
            portrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
            // Get ad object from config
            adObject = config.adObject;
            if (adObject == null) {
                AdLog.e(TAG, "no ad object");
                finish();
            } else {
                // reset the threshold of the impression condition
                adObject.getImpressionCondition().setDuration(0l);
                // Get renderer
                renderer = config.renderer;
                if (renderer == null) {
                    AdLog.e(TAG, "no renderer");
                    finish();
                } else {
                    // keep the renderer registered under the placement, for reset
                    CentralManager.getInstance().registerRenderer(adObject.getPlaceId(), renderer);
                    renderer.init(this);
                    container = new RelativeLayout(this);
                    ViewCreator.InterstitialRequest request = new ViewCreator.InterstitialRequest.Builder(null, adObject, renderer)
                            .setCloseAction(finishRunnable)
                            .setCountDownFormat(config.extra)
                            .setCountDownMillis(config.delay)
                            .setCloseListener(delayedCloseListener)
                            .build();
                    viewHolder = ViewCreator.showInterstitialAd(
                            this,
                            container,
                            SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth(),
                            SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight() - getStatusBarHeight(),
                            request
                    );
                    // The container becomes the content view only on this path; every failure path
                    // just calls finish.
                    this.setContentView(container);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rebuild is posted to the main looper, so it runs after the current configuration
        // change has been dispatched and reads screen sizes at that time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null config means onCreate stopped early, so there is no view to rebuild.
                if (config != null) {
                    ViewCreator.InterstitialRequest request = new ViewCreator.InterstitialRequest.Builder(adObject, adObject, renderer)
                            .setCloseAction(finishRunnable)
                            .setCountDownFormat(config.extra)
                            .setCountDownMillis(config.delay)
                            .setCloseListener(delayedCloseListener)
                            .build();
                    viewHolder = ViewCreator.showInterstitialAd(
                            InterstitialActivity.this,
                            container,
                            SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth(),
                            SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight() - getStatusBarHeight(),
                            request
                    );
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes the decor view fill the screen, centered, with a black background at alpha 0xC0
        // (192 of 255), then reapplies the params through the window manager.
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // setBackground exists only from Jelly Bean on; older releases fall back to
        // setBackgroundDrawable.
        if (VersionUtils.hasJellyBean()) {
            view.setBackground(new ColorDrawable(0xC0000000));
        } else {
            view.setBackgroundDrawable(new ColorDrawable(0xC0000000));
        }
        getWindowManager().updateViewLayout(view, layoutParams);
    }

    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation screenOrientation) {
        // Portrait states only record the flag. Landscape opens the video full screen on a
        // portrait-to-landscape turn, and only while autoStart is off.
        switch (screenOrientation) {
            case PORTRAIT:
            case REVERSED_PORTRAIT:
                portrait = true;
                break;
            case LANDSCAPE:
            case REVERSED_LANDSCAPE:
                // For example, with portrait true and autoStart false, turning to LANDSCAPE calls
                // openFullScreen once, and a following REVERSED_LANDSCAPE finds portrait false and
                // does nothing.
                if (config != null && !config.autoStart && portrait) {
                    if (viewHolder != null && viewHolder.videoPlayer != null) {
                        viewHolder.videoPlayer.openFullScreen(false, 2, config.dismissOnBack);
                    }
                }
                portrait = false;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // placeId is null when onCreate stopped before adObject was set.
        String placeId = adObject != null ? adObject.getPlaceId() : null;
        CentralManager.getInstance().releasePlacement(placeId);
        // The ad view is cleaned while the container still holds it, before the ad itself is
        // released.
        if (renderer != null && container.getChildAt(0) != null)
            renderer.cleanAdView(container.getChildAt(0), adObject);
        CentralManager.getInstance().releaseAd(adObject);
        // Placement resources and the renderer are released only when CentralManager still reports
        // the placement after releasePlacement.
        if (CentralManager.getInstance().hasPlacement(placeId)) {
            CentralManager.getInstance().releaseResources(placeId);
            if (renderer != null)
                renderer.release();
        }
        // Clears the static reference so getInstance stops returning this finished activity.
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The sensor and impression tracking run only between onResume and onPause; onPause turns
        // both off in the same order.
        orientationManager.enable();
        CentralManager.getInstance().resumeImpression(adObject);
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        orientationManager.disable();
        CentralManager.getInstance().pauseImpression(adObject);
        resumed = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While a delayed close is in progress, back does nothing; otherwise the default handling
        // finishes the activity.
        if (closeBlocked)
            return;
        super.onBackPressed();
    }
}
