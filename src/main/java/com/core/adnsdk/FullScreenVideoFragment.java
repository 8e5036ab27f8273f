/*
 * Shows one ad's video full screen inside a translucent dialog with no title bar. The config
 * travels in the fragment arguments, so it is rebuilt from the Parcel when the fragment is
 * re-created. onCreateView renders a copy of the config's ad, and each pause writes the copy's
 * state back into the original ad. Resume, pause and view teardown drive CentralManager impression
 * tracking and the player's lifecycle on that copy.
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

public class FullScreenVideoFragment extends DialogFragment {
    private static final String TAG = "FullScreenVideoFragment";
    private FullScreenVideoViewHolder viewHolder;
    private FullScreenVideoConfig config;
    private AdObject currentAd;
    private AdObject currentAdContent;

    private FullScreenVideoConfig getConfig() {
        // Reads back the value newInstance stored under the same key; after re-creation its ad
        // comes from the id lookup in the Parcel constructor.
        return (FullScreenVideoConfig) this.getArguments().getParcelable("full_screen_video_config");
    }

    public static FullScreenVideoFragment newInstance(FullScreenVideoConfig fullScreenVideoConfig) {
        FullScreenVideoFragment fullScreenVideoFragment = new FullScreenVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("full_screen_video_config", fullScreenVideoConfig);
        fullScreenVideoFragment.setArguments(bundle);
        return fullScreenVideoFragment;
    }

    public FullScreenVideoFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, paired here with a translucent theme that has no
        // title bar.
        this.setStyle(0, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fullScreenView = null;
        Context context = inflater.getContext();
        this.config = this.getConfig();
        if (this.config == null) {
            Logger.e("FullScreenVideoFragment", "no fullScreenVideoConfig object");
            // The method then returns a null view and viewHolder stays null, which onDestroyView
            // and onPause check for.
            this.dismiss();
        } else {
            AdObject adObject = this.config.adObject;
            if (context != null && adObject != null) {
                this.currentAd = adObject;
                // Rendering uses the copy, so the original ad only picks up playback state at
                // onPause through copyStateFrom.
                this.currentAdContent = this.currentAd.copy();
                // The orientation comes from the hosting activity's requested orientation, and the
                // config's autoPlay flag is what feeds setStuckToBorder.
                this.viewHolder = ViewCreator.buildFullScreenVideo(context, new ViewCreator.FullScreenRequest.Builder(this.currentAdContent).setOrientation(this.getActivity().getRequestedOrientation()).setStuckToBorder(this.config.autoPlay).build());
                Dialog dialog = this.getDialog();
                if (dialog != null) {
                    // Stretches the dialog window over the whole screen, with a black background
                    // behind the video.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                }

                fullScreenView = this.viewHolder.layoutView;
            } else {
                Logger.e("FullScreenVideoFragment", "no ad object");
                this.dismiss();
            }
        }

        return fullScreenView;
    }

    public void onDestroyView() {
        if (this.viewHolder != null && this.viewHolder.videoPlayer != null) {
            this.viewHolder.videoPlayer.clean();
            // Dropping the reference after clean means no later null-checked call reaches the
            // cleaned player.
            this.viewHolder.videoPlayer = null;
        }

        CentralManager.getInstance().unregisterView(this.currentAdContent);
        super.onDestroyView();
    }

    public void onResume() {
        CentralManager.getInstance().resumeImpression(this.currentAdContent);
        super.onResume();
    }

    public void onPause() {
        CentralManager.getInstance().pauseImpression(this.currentAdContent);
        if (this.viewHolder != null && this.viewHolder.videoPlayer != null) {
            this.viewHolder.videoPlayer.pauseDelayed();
        }

        if (this.currentAd != null) {
            // Copies the copy's playback state back into the shared ad object each time the
            // fragment pauses.
            this.currentAd.copyStateFrom(this.currentAdContent);
        }
        super.onPause();
    }
}
