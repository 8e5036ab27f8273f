/*
 * Holds the container, expand text, video player and countdown views of an expand-screen video
 * layout, each looked up once by an ID from its binder. create returns null when a found view has
 * the wrong type. A field stays null when its ID is not in the layout, so callers must check both
 * cases.
 */
package com.core.adnsdk;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ExpandScreenVideoViewHolder extends BaseViewHolder {
    private static final String TAG = "ExpandScreenVideoViewHolder";

    public RelativeLayout containerLayout;

    public VideoPlayer videoPlayer;

    public TextView countDownTextView;

    public TextView expandTextView;

    private ExpandScreenVideoViewHolder(View view) {
        super(view);
    }

    /**
     * A ClassCastException on any lookup discards the whole holder, including fields already
     * assigned.
     */
    static ExpandScreenVideoViewHolder create(View view, ExpandScreenVideoViewBinder binder) {
        ExpandScreenVideoViewHolder holder = new ExpandScreenVideoViewHolder(view);
        try {
            holder.containerLayout = (RelativeLayout)view.findViewById(binder.collapseLayoutId);
            holder.expandTextView = (TextView)view.findViewById(binder.callToActionId);
            holder.videoPlayer = (VideoPlayer) view.findViewById(binder.videoPlayerId);
            holder.countDownTextView = (TextView) view.findViewById(binder.countDownId);
        } catch (ClassCastException ex) {
            Logger.e(TAG, "Can not cast view from view binder");
            holder = null;
        }
        return holder;
    }
}
