package com.core.adnsdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Reward holder of the views found through a RewardViewBinder. The binder names no loading image
 * and no call to action, so those stay null unless a renderer sets them.
 */
public class RewardViewHolder extends BaseViewHolder {
    private static final String TAG = "RewardViewHolder";
    public ImageView loadingImageView;
    public ImageView mainImageView;
    public VideoPlayer videoPlayer;
    public TextView callToActionTextView;
    public TextView countDownTextView;

    private RewardViewHolder(View view) {
        super(view);
    }

    /**
     * Null when a bound view is not of the expected type.
     */
    static RewardViewHolder bind(RelativeLayout layout, RewardViewBinder viewBinder) {
        RewardViewHolder viewHolder = new RewardViewHolder(layout);
        try {
            viewHolder.mainImageView = (ImageView) layout.findViewById(viewBinder.mainImageId);
            viewHolder.videoPlayer = (VideoPlayer) layout.findViewById(viewBinder.videoPlayerId);
            viewHolder.countDownTextView = (TextView) layout.findViewById(viewBinder.countDownId);
            return viewHolder;
        } catch (ClassCastException exception) {
            AdLog.e(TAG, "Can not cast view from view binder");
            return null;
        }
    }
}
