/*
 * Collects the video player, countdown and title views of a full-screen video layout using the IDs
 * in its binder. create returns null if a found view has an unexpected type, and a field stays
 * null when findViewById finds nothing for its ID.
 */
package com.core.adnsdk;

import android.view.View;
import android.widget.TextView;

class FullScreenVideoViewHolder extends BaseViewHolder {
    private static final String TAG = "FullScreenVideoViewHolder";

    public VideoPlayer videoPlayer;

    public TextView countDownTextView;

    public TextView titleTextView;

    private FullScreenVideoViewHolder(View view) {
        super(view);
    }

    static FullScreenVideoViewHolder create(View view, FullScreenVideoViewBinder binder) {
        FullScreenVideoViewHolder holder = new FullScreenVideoViewHolder(view);
        try {
            holder.titleTextView = (TextView)view.findViewById(binder.callToActionId);
            holder.videoPlayer = (VideoPlayer)view.findViewById(binder.videoPlayerId);
            holder.countDownTextView = (TextView)view.findViewById(binder.countDownId);
        } catch (ClassCastException ex) {
            Logger.e(TAG, "Can not cast view from view binder");
            holder = null;
        }
        return holder;
    }


}
