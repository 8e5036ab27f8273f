/*
 * Shows an ad's video in a translucent full-screen activity. It reads its config from the intent
 * and plays a copy of the ad, copying that copy's state back to the original on pause. The view is
 * laid out again on configuration changes. The activity closes when the device is turned to
 * portrait after having been in landscape.
 */
package com.core.adnsdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenVideoActivity extends Activity implements OrientationManager.OrientationListener {

    private static final String TAG = "FullScreenVideoActivity";

    private FullScreenVideoViewHolder adView;

    private FullScreenVideoConfig config;

    private AdObject adObject;

    private AdObject expandedAd;

    private OrientationManager orientationManager;

    /**
     * Starts from whether the config asked for portrait, then follows the device orientation
     * reports.
     */
    private boolean isPortrait;

    private FullScreenVideoConfig readConfigFromIntent() {
        Bundle bundleExtra = getIntent().getBundleExtra("bundle_config");
        // The config sits in a bundle under "bundle_config", then under its own key inside it.
        return (FullScreenVideoConfig) bundleExtra.getParcelable("full_screen_video_config");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (config != null) {
            ViewCreator.layoutFullScreenVideo(this, new ViewCreator.FullScreenRequest.Builder(expandedAd)
                    .setOrientation(getRequestedOrientation())
                    .setStuckToBorder(config.autoPlay)
                    .build(),adView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        config = readConfigFromIntent();
        if (config == null) {
            Logger.e(TAG, "no fullScreenVideoConfig object");
            finish();
            return;
        }

        orientationManager = new OrientationManager(this, 3, this);
        // Unlike the expanded activity, this one never calls setRequestedOrientation(), so the
        // view is built with the activity's existing requested orientation.
        isPortrait = (config.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AdObject adObject = config.adObject;
        if (adObject == null) {
            Logger.e(TAG, "no ad object");
            finish();
            return;
        }
        this.adObject = adObject;
        expandedAd = this.adObject.copy();

        adView = ViewCreator.buildFullScreenVideo(this,
                new ViewCreator.FullScreenRequest.Builder(expandedAd)
                        .setOrientation(getRequestedOrientation())
                        .setStuckToBorder(config.autoPlay)
                        .build());
        setContentView(adView.layoutView);

    }
    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();

        Window window = getWindow();
        View view = window.getDecorView();

        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // semi-transparent black background
        if (VersionUtils.hasJellyBean()) {
            view.setBackground(new ColorDrawable(-1073741824));
        } else {
            view.setBackgroundDrawable(new ColorDrawable(-1073741824));
        }

       getWindowManager().updateViewLayout(view, layoutParams);

    }

    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation screenOrientation) {
        switch(screenOrientation) {
            case PORTRAIT:
            case REVERSED_PORTRAIT:
                if (!isPortrait) {
                    finish();
                }
                isPortrait = true;
                break;
            case LANDSCAPE:
            case REVERSED_LANDSCAPE:
                isPortrait = false;
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The player is cleaned and dropped before the ad is unregistered, so no pending restart
        // runs after the activity is destroyed.
        if (adView != null && adView.videoPlayer != null) {
            adView.videoPlayer.clean();
            adView.videoPlayer = null;
        }
        CentralManager.getInstance().unregisterView(expandedAd);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        CentralManager.getInstance().resumeImpression(expandedAd);
        orientationManager.enable();
        super.onResume();
    }

    @Override
    public void onPause() {
        CentralManager.getInstance().pauseImpression(expandedAd);
        if (adView != null && adView.videoPlayer != null) {
            adView.videoPlayer.pauseDelayed();
        }
        // Sends the copied ad's state back to the original before the orientation listener stops.
        adObject.copyStateFrom(expandedAd);
        orientationManager.disable();
        super.onPause();
    }
}
