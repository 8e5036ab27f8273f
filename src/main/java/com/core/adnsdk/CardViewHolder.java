package com.core.adnsdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A {@code CardViewHolder} can be used with the {@code CardViewBinder} to hold the views
 * of an ad layout.
 */

public class CardViewHolder extends BaseViewHolder {
    private static final String TAG = "CardViewHolder";

    public ImageView loadingImageView;
    public TextView titleTextView;
    public TextView subTitleTextView;
    public TextView descriptionTextView;
    public VideoPlayer videoPlayer;
    public ImageView iconImageView;
    public ImageView mainImageView;
    public TextView callToActionTextView;
    public TextView countDownTextView;
    public ViewGroup expandLayoutView;
    public ImageView expandImageView;

    private CardViewHolder(View view) {
        super(view);
    }

    /**
     * Create a {@code CardViewHolder} given an inflated view and a
     * {@code CardViewBinder} object. Note that the caller is responsible for inflating the view.
     *
     * @param view   The view that contains the required sub views.
     * @param binder A binder that holds the view ID for the view
     * @return An instance of {@code CardViewHolder}, null if an error occurred.
     */
    public static CardViewHolder createFromBinder(final View view, final CardViewBinder binder) {
        // Returns null if any bound view has the wrong type. A partly filled holder is never
        // returned.
        CardViewHolder holder = new CardViewHolder(view);
        try {
            // The loading image is optional and is assigned only when the layout has it.
            if (view.findViewById(binder.loadingId) != null) {
                holder.loadingImageView = (ImageView) view.findViewById(binder.loadingId);
            }
            holder.mainImageView = (ImageView) view.findViewById(binder.mainImageId);
            holder.iconImageView = (ImageView) view.findViewById(binder.iconImageId);
            holder.titleTextView = (TextView) view.findViewById(binder.titleId);
            holder.subTitleTextView = (TextView) view.findViewById(binder.subTitleId);
            holder.descriptionTextView = (TextView) view.findViewById(binder.descriptionId);
            holder.callToActionTextView = (TextView) view.findViewById(binder.callToActionId);
            // The bound view must be a VideoPlayer, or the cast fails and the holder becomes null.
            holder.videoPlayer = (VideoPlayer) view.findViewById(binder.videoPlayerId);
            holder.countDownTextView = (TextView) view.findViewById(binder.countDownId);
            // The expand layout ID must name a ViewGroup, not just any view.
            holder.expandLayoutView = (ViewGroup) view.findViewById(binder.expandLayoutId);
            holder.expandImageView = (ImageView) view.findViewById(binder.expandId);
        } catch (ClassCastException exception) {
            Logger.e(TAG, "Can not cast view from view binder");
            holder = null;
        }

        return holder;
    }
}
