/*
 * Shows an ad's video over the host Activity while keeping the ad's state in sync with the
 * original. newInstance stores only the ad's CentralManager id, and each lifecycle step resolves
 * the ad through that id. onCreateView shows a spinner and loads resources on a copy of the ad.
 * VideoLoadListener then swaps in the player and records the impression when loading ends.
 * onDestroyView tears the player down, copies the copy's state back onto the original, unregisters
 * the view and calls the finish listener.
 */
package com.core.adnsdk;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class TriggerVideoFragment extends DialogFragment {

    private static final String LOG_TAG = "TriggerVideoFragment";

    private VideoPlayer videoPlayer;
    private AdObject adObject;
    /**
     * A copy of adObject that owns the resource load and playback state; it is merged back into
     * adObject in onDestroyView.
     */
    private AdObject adResources;
    private TriggerVideoFinishListener finishListener;

    public static TriggerVideoFragment newInstance(AdObject adObject) {
        TriggerVideoFragment fragment = new TriggerVideoFragment();
        Bundle args = new Bundle();
        // Only an int id goes into the arguments; getAdObject resolves it through CentralManager
        // each time the ad is needed.
        int adObjectId = CentralManager.getInstance().getAdId(adObject);
        args.putInt("ad_object_id", adObjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private AdObject getAdObject() {
        int adObjectInstanceId = getArguments().getInt("ad_object_id");
        return CentralManager.getInstance().getAdObject(adObjectInstanceId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params2);
        layout.setClickable(true);

        VideoPlayer videoPlayer = new VideoPlayer(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout.addView(videoPlayer, params);
        // The player stays hidden and the spinner visible until VideoLoadListener reports that
        // loading has finished.
        videoPlayer.setVisibility(View.GONE);
        this.videoPlayer = videoPlayer;

        // Progress bar.
        final LinearLayout progressBarLayout = new LinearLayout(context);
        progressBarLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        progressBarLayout.setOrientation(LinearLayout.VERTICAL);
        progressBarLayout.setGravity(Gravity.CENTER);
        progressBarLayout.setVisibility(View.VISIBLE);
        final ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressBarLayout.addView(progressBar);
        layout.addView(progressBarLayout);

        this.adObject = getAdObject();
        this.adResources = this.adObject.copy();
        // Any load already running on the copy is cancelled before a new one starts with this
        // view's listener.
        this.adResources.cancelLoadResources(context);
        VideoLoadListener loadListener = new VideoLoadListener(progressBar, layout, videoPlayer);
        this.adResources.loadResources(context, loadListener);

        return layout;
    }

    public void setFinishListener(TriggerVideoFragment.TriggerVideoFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != this.videoPlayer) {
            // The playback position is saved before clean is called and the field is cleared.
            this.videoPlayer.savePosition();
            this.videoPlayer.clean();
            this.videoPlayer = null;
        }

        this.adResources.cancelLoadResources(getActivity());

        // Copying state back lets the original ad reflect what happened to the copy during
        // playback.
        this.adObject.copyStateFrom(adResources);

        CentralManager.getInstance().unregisterView(getAdObject());

        if (null != finishListener) {
            finishListener.finished();
        }
    }

    @Override
    public void onResume() {
        // Impression timing is resumed and paused along with the fragment, using the same id
        // lookup; here it happens before the superclass call, and in onPause likewise.
        CentralManager.getInstance().resumeImpression(getAdObject());
        super.onResume();
    }

    @Override
    public void onPause() {
        CentralManager.getInstance().pauseImpression(getAdObject());
        super.onPause();
    }

    private class VideoLoadListener implements AdObject.LoadListener {
        /**
         * Weak references stop a load that finishes after the view is gone from holding the views.
         * In that case onFinished returns without touching anything.
         */
        private final WeakReference<View> barRef;
        private final WeakReference<View> layoutRef;
        private final WeakReference<View> playerRef;

        VideoLoadListener(View bar, View layout, View player) {
            barRef = new WeakReference<View>(bar);
            layoutRef = new WeakReference<View>(layout);
            playerRef = new WeakReference<View>(player);
        }

        @Override
        public void onFinished(AdObject adObject, HashMap<String, Bitmap> images) {
            ProgressBar bar = (ProgressBar)barRef.get();
            RelativeLayout layout = (RelativeLayout)layoutRef.get();
            VideoPlayer player = (VideoPlayer)playerRef.get();
            if ((null == bar) || (null == layout) || (null == player)) {
                return;
            }

            bar.setVisibility(View.GONE);

            // The bitmap stored under the key video is passed to the player together with the ad,
            // and the player is set to loop.
            player.setup(adObject, images.get("video"));
            player.setVisibility(View.VISIBLE);
            player.setLooping(true);

            // The view is registered before the ad is reported as shown.
            CentralManager.getInstance().registerView(adObject, layout);
            // 紀錄顯示
            CentralManager.getInstance().notifyAdShown(adObject);
        }
    }

    public static interface TriggerVideoFinishListener {
        public void finished();
    }
}
