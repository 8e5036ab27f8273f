/*
 * Builds and fills an interstitial ad view sized from the spec's requested width and height,
 * following the same create, loading, render and clean cycle as the other renderers. The holder is
 * stored as the view's tag, and each later call reads it back and returns early if it is absent.
 * Unlike the banner and card renderers, no placeholder image is created here, so the loading state
 * appears only if the binder provides one.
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

class DefaultInterstitialAdRenderer implements AdRenderer {
    private static final String TAG = "DefaultInterstitialAdRenderer";

    public DefaultInterstitialAdRenderer() {}

    @Override
    public void init(Context context) {
    }

    @Override
    public void release(){}

    @Override
    public View createAdView(Context context, ViewGroup parent, AdBaseSpec spec) {
        // The spec must be an AdInterstitialSpec; any other spec type makes this cast throw
        // ClassCastException.
        final AdInterstitialSpec interstitialSpec = (AdInterstitialSpec)spec;
        RelativeLayout relativeLayout = new RelativeLayout(context);

        InterstitialViewBinder binder = ViewCreator.createInterstitialBinder(relativeLayout, interstitialSpec.getReqWidth(), interstitialSpec.getReqHeight());
        final InterstitialViewHolder holder = InterstitialViewHolder.createFromView(relativeLayout, binder);

        relativeLayout.setTag(holder);
        // Both start hidden; the call-to-action appears only once renderAdView has text for it.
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
        InterstitialViewHolder holder = (InterstitialViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void renderAdView(View view,  AdObject adObject, ArrayList<View> interactiveViews, HashMap<String, Bitmap> mediaMap) {
        InterstitialViewHolder holder = (InterstitialViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

        ImageView mainImageView = holder.mainImageView;
        VideoPlayer videoPlayer = holder.videoPlayer;
        TextView callToActionTextView = holder.callToActionTextView;

        //add interactiveViews
        if (mainImageView != null) {
            // The main image gets the "main" bitmap with no GIF handling. Unlike the other
            // renderers, the root layout is not added to the interactive list; only the image and
            // the call-to-action are.
            if (adObject.getAdImageResource() != null) {
                mainImageView.setImageBitmap(mediaMap.get("main"));
            } else {
                mainImageView.setImageDrawable(null);
            }
            interactiveViews.add(mainImageView);
        }

        if (videoPlayer != null && adObject.getAdVideoResource() != null) {
            videoPlayer.setup(adObject, mediaMap.get("video"));
            videoPlayer.setCountDownTextView(holder.countDownTextView);
        }

        // Any non-null text, even an empty string, makes the call-to-action visible and
        // interactive.
        if (callToActionTextView != null && adObject.getAdCtaText() != null) {
            callToActionTextView.setText(adObject.getAdCtaText());
            callToActionTextView.setVisibility(View.VISIBLE);
            interactiveViews.add(callToActionTextView);
        }

        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cleanAdView(View view, AdObject adObject) {
        InterstitialViewHolder holder = (InterstitialViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

        ImageView mainImageView = holder.mainImageView;
        VideoPlayer videoPlayer = holder.videoPlayer;
        TextView callToActionTextView = holder.callToActionTextView;

        // The main image only drops its drawable; no GifView clean is done here.
        if (mainImageView != null) {
            mainImageView.setImageDrawable(null);
        }

        if (videoPlayer != null) {
            videoPlayer.clean();
        }

        if (callToActionTextView != null) {
            callToActionTextView.setText(null);
            callToActionTextView.setVisibility(View.INVISIBLE);
        }

        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.VISIBLE);
        }
    }
}
