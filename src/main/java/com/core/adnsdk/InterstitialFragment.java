/*
 * Shows the same interstitial as InterstitialActivity, but as a full-screen translucent
 * DialogFragment. newInstance stores the InterstitialConfig in the fragment arguments.
 * onCreateView reads it back, takes the ad object and renderer, and builds the ad view into a
 * RelativeLayout with ViewCreator.showInterstitialAd, returning that layout as the dialog content.
 * reset swaps in another ad, a configuration change rebuilds the view, and impression tracking
 * follows onResume and onPause. onDestroyView cleans the view and releases the ad, placement
 * resources and renderer; there is no close listener, orientation sensor or back blocking here.
 */
package com.core.adnsdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

/**
 * A interstitial fragment wrap around interstitial layout
 */
public class InterstitialFragment extends DialogFragment {
    private static final String TAG = "InterstitialFragment";

    private InterstitialConfig config;
    private InterstitialViewHolder viewHolder; // view holder

    private AdObject adObject;
    private AdRenderer renderer;

    private RelativeLayout container; // container for ad view

    /**
     * Used as the close action of every request, so the ad's close control dismisses the dialog.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Create a new instance of InterstitialFragment
     * @param config InterstitialConfig
     * @return DialogFragment
     */
    public static InterstitialFragment newInstance(final InterstitialConfig config) {
        InterstitialFragment fragment = new InterstitialFragment();
        Bundle args = new Bundle();
        // The config is stored under "interstitial_config" and read back by getConfigFromArguments
        // in onCreateView.
        args.putParcelable("interstitial_config", config);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * restart fragment configuration again
     * @param adObjectId ad object key set in arguments
     */
    public void reset(int adObjectId) {
        // The id is written to the arguments first, because getAdObjectFromArguments reads it
        // back; getInt returns 0 for a missing key.
        getArguments().putInt("ad_object_id", adObjectId);
        // The old ad view is cleaned with the old adObject before that reference is replaced.
        if (renderer != null && container.getChildAt(0) != null)
            renderer.cleanAdView(container.getChildAt(0), adObject);
        CentralManager.getInstance().releaseAd(adObject);
        adObject = getAdObjectFromArguments();
        if (adObject == null) {
            AdLog.e(TAG, "no ad object");
            dismiss();
        } else {
            // Finds the renderer by placement id, as registered by the config builder; a missing
            // renderer dismisses the dialog.
            renderer = CentralManager.getInstance().getRenderer(adObject.getPlaceId());
            if (renderer == null) {
                AdLog.e(TAG, "no renderer");
                dismiss();
            } else {
                // A null close listener means nothing blocks closing while the countdown runs.
                ViewCreator.InterstitialRequest request = new ViewCreator.InterstitialRequest.Builder(null, adObject, renderer)
                        .setCloseAction(dismissRunnable)
                        .setCountDownFormat(config.extra)
                        .setCountDownMillis(config.delay)
                        .setCloseListener(null)
                        .build();
                viewHolder = ViewCreator.showInterstitialAd(
                        getActivity(),
                        container,
                        SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth(),
                        SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight() - getStatusBarHeight(),
                        request
                );
            }
        }
    }

    /**
     * try extract adObject from arguments
     * @return AdObject
     */
    private AdObject getAdObjectFromArguments() {
        int adObjectId = getArguments().getInt("ad_object_id");
        return CentralManager.getInstance().getAdObject(adObjectId);
    }

    /**
     * try extract config from arguments
     * @return InterstitialConfig
     */
    private InterstitialConfig getConfigFromArguments() {
        return getArguments().getParcelable("interstitial_config");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, so the dialog uses the
        // translucent no-title theme.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Empty and without a super call, so nothing is saved for this fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Do not save state
    }

    /**
     * get status bar height
     * @return status bar height
     */
    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the dimension does not exist, and the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No attached activity is handled like a missing ad object: log, then dismiss.
        final Activity context = getActivity();
        this.config = getConfigFromArguments();
        if (this.config == null) {
            AdLog.e(TAG, "no adInterstitialConfig object");
            // After dismiss, control falls through to return null, so no view is created.
            dismiss();
        } else {
            this.adObject = this.config.adObject;
            if (context == null || this.adObject == null) {
                AdLog.e(TAG, "no ad object");
                dismiss();
            } else {
                // reset the threshold of the impression condition
                this.adObject.getImpressionCondition().setDuration(0l);
                // Get renderer
                this.renderer = this.config.renderer;
                if (this.renderer == null) {
                    AdLog.e(TAG, "no renderer");
                    dismiss();
                } else {
                    this.renderer.init(context);
                    this.container = new RelativeLayout(context);
                    ViewCreator.InterstitialRequest request = new ViewCreator.InterstitialRequest.Builder(null, this.adObject, this.renderer)
                            .setCloseAction(this.dismissRunnable)
                            .setCountDownFormat(this.config.extra)
                            .setCountDownMillis(this.config.delay)
                            .setCloseListener(null)
                            .build();
                    this.viewHolder = ViewCreator.showInterstitialAd(
                            context,
                            this.container,
                            SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth(),
                            SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight() - getStatusBarHeight(),
                            request
                    );

                    // The dialog window is set up here, before DialogFragment attaches the
                    // returned view as content, so requestFeature comes early enough. It is a
                    // full-screen, centered window with a black background at alpha 0xC0.
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xC0000000));
                    }

                    return this.container;
                }
            }
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted to the main looper so the rebuild runs after the configuration change. Unlike the
        // activity, the returned holder is not stored in viewHolder.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config != null) {
                    ViewCreator.InterstitialRequest request = new ViewCreator.InterstitialRequest.Builder(adObject, adObject, renderer)
                            .setCloseAction(dismissRunnable)
                            .setCountDownFormat(config.extra)
                            .setCountDownMillis(config.delay)
                            .setCloseListener(null)
                            .build();
                    ViewCreator.showInterstitialAd(
                            getActivity(),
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
    public void onDestroyView() {
        // placeId is null when onCreateView stopped early. Unlike the activity, resources and the
        // renderer are released here without checking the placement.
        String placeId = adObject != null ? adObject.getPlaceId() : null;
        if (renderer != null && container.getChildAt(0) != null)
            renderer.cleanAdView(container.getChildAt(0), adObject);
        CentralManager.getInstance().releaseAd(adObject);
        CentralManager.getInstance().releaseResources(placeId);
        if (renderer != null)
            renderer.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Impression tracking runs only between onResume and onPause.
        CentralManager.getInstance().resumeImpression(adObject);
        super.onResume();
    }

    @Override
    public void onPause() {
        CentralManager.getInstance().pauseImpression(adObject);
        super.onPause();
    }
}
