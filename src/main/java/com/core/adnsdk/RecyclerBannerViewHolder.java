/*
 * Builds a banner view holder by finding the loading image, main image and video player in an
 * inflated layout, using the IDs held by a RecyclerBannerViewBinder.
 */
package com.core.adnsdk;

import android.view.View;
import android.widget.ImageView;

public class RecyclerBannerViewHolder extends RecyclerBaseViewHolder {

    private static final String logTag = "RecyclerBannerViewHolder";
    public ImageView loadingImageView;
    public ImageView mainImageView;
    public VideoPlayer videoPlayer;

    public RecyclerBannerViewHolder (View view) {
        super(view);
    }

    public static RecyclerBannerViewHolder createFromBinder(View view, RecyclerBannerViewBinder binder) {
        RecyclerBannerViewHolder holder = new RecyclerBannerViewHolder(view);
        // If a found view has the wrong type, the cast throws and the lookups stop there. Fields
        // not yet set stay null, and the holder is still returned.
        try {

            // The loading image is optional and is set only when the layout contains that ID.
            if (view.findViewById(binder.loadingId) != null) {
                holder.loadingImageView = (ImageView) view.findViewById(binder.loadingId);
            }

            holder.mainImageView = (ImageView) view.findViewById(binder.mainImageId);

            holder.videoPlayer = (VideoPlayer) view.findViewById(binder.videoPlayerId);
        } catch (ClassCastException exception) {
            Logger.error(logTag, "Can not cast view from view binder");
        }

        return holder;
    }
}
