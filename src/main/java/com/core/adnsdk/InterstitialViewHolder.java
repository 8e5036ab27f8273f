/*
 * Collects the views of one inflated interstitial layout, found by the ids in an
 * InterstitialViewBinder, so renderers can fill and clear them without searching again. Instances
 * come from createFromView, since the constructor is private. If a view does not have the expected
 * type, createFromView returns null instead of a partly filled holder. Ids missing from the layout
 * leave their fields null, and callers check each one before use.
 */
package com.core.adnsdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Interstitial holder contain all components in layout
 */
public class InterstitialViewHolder extends BaseViewHolder {
    private static final String TAG = "InterstitialViewHolder";
    public ImageView loadingImageView;
    public ImageView mainImageView;
    public ImageView iconImageView;
    public TextView titleTextView;
    public TextView subTitleTextView;
    public TextView descriptionTextView;
    public TextView callToActionTextView;
    public VideoPlayer videoPlayer;
    public TextView countDownTextView;

    /**
     * Construction with view
     * @param view View
     */
    private InterstitialViewHolder(View view) {
        super(view);
    }

    /**
     * Initialization with interstitial layout
     * @param view View
     * @param viewBinder InterstitialViewBinder
     * @return InterstitialViewHolder
     */
    static InterstitialViewHolder createFromView(View view, InterstitialViewBinder viewBinder) {
        InterstitialViewHolder viewHolder = new InterstitialViewHolder(view);
        try {
            // The loading view is null-checked first; the other lookups assign whatever
            // findViewById returns, including null, since casting null does not throw.
            if (view.findViewById(viewBinder.loadingId) != null)
                viewHolder.loadingImageView = (ImageView) view.findViewById(viewBinder.loadingId);
            viewHolder.mainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
            viewHolder.iconImageView = (ImageView) view.findViewById(viewBinder.iconImageId);
            viewHolder.titleTextView = (TextView) view.findViewById(viewBinder.titleId);
            viewHolder.subTitleTextView = (TextView) view.findViewById(viewBinder.subTitleId);
            viewHolder.descriptionTextView = (TextView) view.findViewById(viewBinder.descriptionId);
            viewHolder.callToActionTextView = (TextView) view.findViewById(viewBinder.callToActionId);
            viewHolder.videoPlayer = (VideoPlayer) view.findViewById(viewBinder.videoPlayerId);
            viewHolder.countDownTextView = (TextView) view.findViewById(viewBinder.countDownId);
            return viewHolder;
        } catch (ClassCastException exception) {
            AdLog.e(TAG, "Can not cast view from view binder");
            return null;
        }
    }
}
