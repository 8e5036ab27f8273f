/*
 * Implements AdRenderer for interstitial layouts described by an InterstitialViewBinder.
 * createAdView inflates the layout, builds an InterstitialViewHolder and stores it as the view's
 * tag. loadingAdView, renderAdView and cleanAdView recover the holder from that tag and skip all
 * work when it is missing. Rendering fills the main image, video player and call-to-action from
 * the ad object and a bitmap map keyed "main" and "video", and adds clickable views to
 * interactView. Cleaning reverses this and shows the loading image again; init and release keep no
 * state.
 */
package com.core.adnsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An AdRenderer implementation for
 * rendering {@link com.core.adnsdk.AdObject}s to
 * {@link android.view.View}s matching a given layout resource.
 *
 */
public class InterstitialAdRenderer implements AdRenderer {
    private static final String TAG = "InterstitialAdRenderer";

    private final InterstitialViewBinder viewBinder;

    /**
     * Construct an InterstitialAdRender
     * @param viewBinder A ViewBinder configured for the desired Views
     */
    public InterstitialAdRenderer(InterstitialViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    @Override
    public View createAdView(Context context, ViewGroup parent, AdBaseSpec adBaseSpec) {
        // Inflates against the parent for layout params without attaching, so the caller adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
        InterstitialViewHolder viewHolder = InterstitialViewHolder.createFromView(view, viewBinder);
        // The tag is how the other three methods find this holder again.
        view.setTag(viewHolder);
        // offset video player from the top
        if (viewHolder.videoPlayer != null) {
            // Assumes the spec is an AdInterstitialSpec. The top margin is two fifths of the
            // requested width in integer math: a width of 1080 gives 2160 / 5 = 432, and the other
            // margins are kept.
            AdInterstitialSpec adInterstitialSpec = (AdInterstitialSpec) adBaseSpec;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.videoPlayer.getLayoutParams();
            layoutParams.setMargins(
                    layoutParams.leftMargin,
                    (adInterstitialSpec.getReqWidth() * 2/ 5),
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);
        }
        // The call-to-action starts hidden and becomes visible only in renderAdView when the ad
        // has CTA text.
        if (viewHolder.callToActionTextView != null)
            viewHolder.callToActionTextView.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void loadingAdView(View view, AdObject adObject) {
        InterstitialViewHolder viewHolder = (InterstitialViewHolder) view.getTag();
        if (viewHolder != null) {
            // Shows the loading image until renderAdView hides it.
            if (viewHolder.loadingImageView != null)
                viewHolder.loadingImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void renderAdView(View view, AdObject adObject, ArrayList<View> interactView,
                             HashMap<String, Bitmap> bitmapMap) {
        InterstitialViewHolder viewHolder = (InterstitialViewHolder) view.getTag();
        if (viewHolder != null) {
            ImageView mainImageView = viewHolder.mainImageView;
            VideoPlayer videoPlayer = viewHolder.videoPlayer;
            TextView callToActionTextView = viewHolder.callToActionTextView;

            // Set main image view
            if (mainImageView != null) {
                // Uses the "main" bitmap only when the ad has an image resource; otherwise it
                // clears the view so a reused view shows no stale image. The image view counts as
                // interactive either way.
                if (adObject.getAdImageResource() != null) {
                    mainImageView.setImageBitmap(bitmapMap.get("main"));
                } else {
                    mainImageView.setImageDrawable(null);
                }
                interactView.add(mainImageView);
            }
            // Set video
            if (videoPlayer != null && adObject.getAdVideoResource() != null) {
                // The video player gets the "video" bitmap and the countdown text view from the
                // same holder.
                videoPlayer.setup(adObject, bitmapMap.get("video"));
                videoPlayer.setCountDownTextView(viewHolder.countDownTextView);
            }
            // Set call to action
            if (callToActionTextView != null && adObject.getAdCtaText() != null) {
                callToActionTextView.setText(adObject.getAdCtaText());
                callToActionTextView.setVisibility(View.VISIBLE);
                interactView.add(callToActionTextView);
            }

            // Hiding the loading image is the last step, after all content is set.
            if (viewHolder.loadingImageView != null)
                viewHolder.loadingImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cleanAdView(View view, AdObject adObject) {
        // Undoes renderAdView and leaves the view in the state createAdView produced, ready for
        // another ad.
        InterstitialViewHolder viewHolder = (InterstitialViewHolder) view.getTag();
        if (viewHolder != null) {
            ImageView mainImageView = viewHolder.mainImageView;
            VideoPlayer videoPlayer = viewHolder.videoPlayer;
            TextView callToActionTextView = viewHolder.callToActionTextView;

            if (mainImageView != null) {
                mainImageView.setImageDrawable(null);
            }
            if (videoPlayer != null) {
                videoPlayer.clean();
            }
            if (callToActionTextView != null) {
                callToActionTextView.setText(null);
                // INVISIBLE rather than GONE keeps the call-to-action's space in the layout.
                callToActionTextView.setVisibility(View.INVISIBLE);
            }
            if (viewHolder.loadingImageView != null)
                viewHolder.loadingImageView.setVisibility(View.VISIBLE);
        }
    }
}
