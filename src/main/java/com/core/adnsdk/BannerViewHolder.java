/*
 * Holds the views of an inflated banner ad layout. It looks them up once through the view IDs of a
 * BannerViewBinder, so callers can reuse the loading image, the main image and the video player.
 */
package com.core.adnsdk;

import android.view.View;
import android.widget.ImageView;

public class BannerViewHolder extends BaseViewHolder {
    private static final String TAG = "BannerViewHolder";

    public ImageView loadingImageView;
    public ImageView mainImageView;
    public VideoPlayer videoPlayer;

    private BannerViewHolder(View view) {
        super(view);
    }

    public static BannerViewHolder createFromBinder(final View view, final BannerViewBinder binder) {
        BannerViewHolder holder = new BannerViewHolder(view);
        try {
            // The loading image is optional, so an ID that matches no view leaves the field null.
            if (view.findViewById(binder.loadingId) != null) {
                holder.loadingImageView = (ImageView) view.findViewById(binder.loadingId);
            }
            // A lookup that finds no view stores null, and the code does not check for it.
            holder.mainImageView = (ImageView) view.findViewById(binder.mainImageId);
            holder.videoPlayer = (VideoPlayer) view.findViewById(binder.videoPlayerId);
        } catch (ClassCastException exception) {
            Logger.e(TAG, "Can not cast view from view binder");
            holder = null;
        }

        return holder;
    }
}
