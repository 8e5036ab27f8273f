/*
 * Shows an ad's video in an expanded, translucent full-screen activity. It reads its settings from
 * the launching intent and plays a copy of the ad. The copy's state goes back to the original ad
 * whenever the activity pauses. It lays the view out again when the configuration changes. It also
 * lets the screen rotate freely once the device is turned to match the orientation it was locked
 * to.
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

public class ExpandScreenVideoActivity extends Activity implements OrientationManager.OrientationListener {

    private static final String TAG = "ExpandScreenVideoActivity";

    private ExpandScreenVideoViewHolder adView;

    private ExpandScreenVideoConfig config;

    private AdObject adObject;

    /**
     * Copy of the ad used by this screen, so tracking and playback state change here before
     * copyStateFrom() sends them back in onPause().
     */
    private AdObject expandedAd;

    private OrientationManager orientationManager;

    private boolean autoRotate;

    /**
     * The requested orientation as last set through setRequestedOrientation(), so switching to
     * SENSOR also updates it.
     */
    private int savedOrientation;

    private ExpandScreenVideoConfig readConfigFromIntent() {
        // The config sits in a bundle under "bundle_config" in the intent extras, then under
        // AD_PARCELABLE inside it.
        Bundle bundleExtra = getIntent().getBundleExtra("bundle_config");
        return (ExpandScreenVideoConfig) bundleExtra.getParcelable(ExpandScreenVideoConfig.AD_PARCELABLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (config != null) {
            // Lays out the existing view holder again for the new configuration, passing the
            // current requested orientation.
            ViewCreator.layoutExpandScreenVideo(this, new ViewCreator.ExpandScreenRequest.Builder(expandedAd)
                    .setOrientation(getRequestedOrientation())
                    .setStuckToBorder(config.autoPlay)
                    .setCollapseAction(null)
                    .build(),adView);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);

        // Reads the value back from the activity instead of using the argument, so the field holds
        // what the system accepted.
        savedOrientation = getRequestedOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        config = readConfigFromIntent();
        if (config == null) {
            Logger.e(TAG, "no expandScreenVideoConfig object");
            finish();
            return;
        }

        orientationManager = new OrientationManager(this, 3, this);
        autoRotate = (config.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set before the view is built, so getRequestedOrientation() below passes this orientation
        // to the builder.
        setRequestedOrientation(config.orientation);

        AdObject adObject = config.adObject;
        if (adObject == null) {
            Logger.e(TAG, "no ad object");
            finish();
            return;
        }
        this.adObject = adObject;
        expandedAd = this.adObject.copy();

        adView = ViewCreator.buildExpandScreenVideo(this,
                new ViewCreator.ExpandScreenRequest.Builder(expandedAd)
                        .setOrientation(getRequestedOrientation())
                        .setStuckToBorder(config.autoPlay)
                        .setCollapseAction(new Runnable() {
                            // Collapsing records a leave-fullscreen event on the copied ad, then
                            // closes the activity.
                            @Override
                            public void run() {
                                CentralManager.getInstance().trackEvent(expandedAd,
                                        new TrackingEvent(TrackingEventType.EVENT_LEAVE_FULLSCREEN));
                                finish();
                            }
                        })
                        .build());
        setContentView(adView.layoutView);

    }
    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();

        Window window = getWindow();
        View view = window.getDecorView();

        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        // The decor view is resized to fill the window and centred, then pushed back to the window
        // manager so the change takes effect.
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
        int statusOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        switch(screenOrientation) {
            case PORTRAIT:
            case REVERSED_PORTRAIT:
                autoRotate = true;
                if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                        savedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
                        savedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT ||
                        savedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    statusOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    setRequestedOrientation(statusOrientation);
                }
                break;
            case LANDSCAPE:
            case REVERSED_LANDSCAPE:
                autoRotate = false;
                if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                        savedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                        savedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE ||
                        savedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    statusOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    setRequestedOrientation(statusOrientation);
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The player is cleaned and dropped before the ad is unregistered, so no pending restart
        // runs after the activity is gone.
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
            // Sends the copied ad's state back to the original, so whoever launched this screen
            // sees progress made here.
            adView.videoPlayer.pauseDelayed();
        }
        adObject.copyStateFrom(expandedAd);
        orientationManager.disable();
        super.onPause();
    }
}
