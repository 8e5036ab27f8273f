/*
 * Drives a reward ad's view through its life. createAdView builds a RelativeLayout through a
 * binder sized from the spec and stores the RewardViewHolder as the view's tag. loadingAdView,
 * renderAdView and cleanAdView read that tag back and do nothing when it is null. renderAdView
 * fills the main image from the "main" bitmap, sets up the video with the "video" bitmap, sets the
 * call-to-action text, and adds the image and call-to-action to the caller's interactive list.
 * cleanAdView empties the views and shows the placeholder again, so one view can go through
 * loading, render and clean again for the next ad.
 */
package com.core.adnsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renderer for reward ads. Size comes from the spec's requested width and height.
 */
class DefaultRewardAdRenderer implements AdRenderer {
    private static final String TAG = "DefaultRewardAdRenderer";

    public DefaultRewardAdRenderer() {}

    @Override
    public void release(){}

    @Override
    public void init(Context context) {}

    @Override
    public View createAdView(Context context, ViewGroup parent, AdBaseSpec spec) {
        // spec must be an AdRewardSpec; any other type throws ClassCastException.
        AdRewardSpec rewardSpec = (AdRewardSpec)spec;
        RelativeLayout relativeLayout = new RelativeLayout(context);

        RewardViewBinder binder = ViewCreator.createRewardBinder(relativeLayout, rewardSpec.getReqWidth(), rewardSpec.getReqHeight());
        RewardViewHolder holder = RewardViewHolder.bind(relativeLayout, binder);
        // The other three methods find the holder only through this tag, so the tag must not be
        // replaced; a view carrying some other tag type makes their cast throw.
        relativeLayout.setTag(holder);

        // Both start hidden. Only a non-null loadingImageView from the binder is shown while
        // loading.
        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.INVISIBLE);
        }

        if (holder.callToActionTextView != null) {
            holder.callToActionTextView.setVisibility(View.INVISIBLE);
        }

        return relativeLayout;
    }

    @Override
    public void loadingAdView(View view, AdObject adObject) {
        // A view without a tag returns here instead of failing.
        RewardViewHolder holder = (RewardViewHolder)view.getTag();
        if (null == holder) {
            return;
        }
        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void renderAdView(View view, AdObject adObject, ArrayList<View> interactiveViews, HashMap<String, Bitmap> mediaMap) {
        RewardViewHolder holder = (RewardViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

        ImageView mainImageView = holder.mainImageView;
        VideoPlayer videoPlayer = holder.videoPlayer;
        TextView callToActionTextView = holder.callToActionTextView;

        if (mainImageView != null) {
            // When there is no image resource the view is cleared, but it is still added below as
            // interactive, so taps on it count either way.
            if (adObject.getAdImageResource() != null) {
                mainImageView.setImageBitmap(mediaMap.get("main"));
            } else {
                mainImageView.setImageDrawable(null);
            }
            interactiveViews.add(mainImageView);
        }

        if (videoPlayer != null && adObject.getAdVideoResource() != null) {
            // Video plays with sound, and tapping does not mute it. Both are set before setup.
            videoPlayer.setMuteEnabled(false);
            videoPlayer.setClickToMute(false);
            videoPlayer.setup(adObject, mediaMap.get("video"));
            // The count-down view is attached only after setup, in the same order as the
            // interstitial renderer.
            videoPlayer.setCountDownTextView(holder.countDownTextView);
        }

        // Only the text is set here, not visibility. createAdView and cleanAdView both leave the
        // call-to-action INVISIBLE.
        if (callToActionTextView != null && adObject.getAdCtaText() != null) {
            callToActionTextView.setText(adObject.getAdCtaText());
            interactiveViews.add(callToActionTextView);
        }

        // GONE, not INVISIBLE, so the placeholder takes no layout space once the ad is drawn;
        // loadingAdView and cleanAdView make it VISIBLE again.
        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cleanAdView(View view, AdObject adObject) {
        RewardViewHolder holder = (RewardViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

        ImageView mainImageView = holder.mainImageView;
        VideoPlayer videoPlayer = holder.videoPlayer;
        TextView callToActionTextView = holder.callToActionTextView;

        if (mainImageView != null) {
            mainImageView.setImageDrawable(null);
        }

        if (videoPlayer != null) {
            // Called whether or not this ad had a video, so no earlier setup carries over to the
            // next ad.
            videoPlayer.clean();
        }

        if (callToActionTextView != null) {
            callToActionTextView.setText(null);
            callToActionTextView.setVisibility(View.INVISIBLE);
        }

        // Showing the placeholder again readies the view for the next ad.
        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.VISIBLE);
        }
    }
}
