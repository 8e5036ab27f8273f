/*
 * Shows an ad's expanded video inside a full-screen translucent dialog instead of a separate
 * activity. The config passes in through the fragment arguments. A copy of the ad drives the view,
 * and the dialog window is set to fill the screen on black. Cleanup, impression pausing and
 * copying the state back to the original ad follow the fragment lifecycle.
 */
package com.core.adnsdk;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ExpandScreenVideoFragment extends DialogFragment {

    private final static String TAG = "ExpandScreenVideoFragment";

    private ExpandScreenVideoViewHolder adView;

    private ExpandScreenVideoConfig config;

    private AdObject adObject;

    private AdObject expandedAd;

    private ExpandScreenVideoConfig readConfigFromArguments() {
        Bundle arguments = getArguments();
        return (ExpandScreenVideoConfig) arguments.getParcelable(ExpandScreenVideoConfig.AD_PARCELABLE);
    }

    /**
     * Arguments are used so the config is restored with the fragment when the system recreates it.
     */
    public static ExpandScreenVideoFragment newInstance(ExpandScreenVideoConfig config) {
        ExpandScreenVideoFragment fragment = new ExpandScreenVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ExpandScreenVideoConfig.AD_PARCELABLE, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = inflater.getContext();

        // The config is read here rather than in onCreate(), and a missing config or ad dismisses
        // the dialog and returns no view.
        config = readConfigFromArguments();
        if (config == null) {
            Logger.e(TAG, "no expandScreenVideoConfig object");
            dismiss();
            return null;
        }

        AdObject adObject = config.adObject;
        if (context == null || adObject == null) {
            Logger.e(TAG, "no ad object");
            dismiss();
            return null;
        }
        this.adObject = adObject;
        expandedAd = this.adObject.copy();

        adView = ViewCreator.buildExpandScreenVideo(context,
                new ViewCreator.ExpandScreenRequest.Builder(expandedAd)
                        .setOrientation(getActivity().getRequestedOrientation())
                        .setStuckToBorder(config.autoPlay)
                        .setCollapseAction(new Runnable() {
                            @Override
                            public void run() {
                                CentralManager.getInstance().trackEvent(expandedAd,
                                        new TrackingEvent(TrackingEventType.EVENT_LEAVE_FULLSCREEN));
                                // Collapsing records a leave-fullscreen event on the copied ad,
                                // then dismisses the dialog.
                                dismiss();
                            }
                        })
                        .build());

        Dialog dialog = getDialog();

        // The dialog can be null when the fragment is embedded instead of shown as a dialog; the
        // window settings are then skipped.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            // full screen
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }

        return adView.layoutView;
    }

    @Override
    public void onDestroyView() {
        // Cleans the player when the view goes away, so a recreated view starts a fresh player.
        if (adView != null && adView.videoPlayer != null) {
            adView.videoPlayer.clean();
            adView.videoPlayer = null;
        }
        CentralManager.getInstance().unregisterView(expandedAd);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        CentralManager.getInstance().resumeImpression(expandedAd);
        super.onResume();
    }

    @Override
    public void onPause() {
        CentralManager.getInstance().pauseImpression(expandedAd);
        if (adView != null && adView.videoPlayer != null) {
            adView.videoPlayer.pauseDelayed();
        }
        // Null-checked because onCreateView() can return early before adObject is set.
        if (adObject != null) {
            adObject.copyStateFrom(expandedAd);
        }
        super.onPause();
    }
}
