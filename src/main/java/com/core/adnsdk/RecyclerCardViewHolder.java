/*
 * Caches typed references to a card's child views, found once by the binder's ids so renderers do
 * not search the view tree on every bind; the renderer keeps the holder as the inflated view's
 * tag.
 */
package com.core.adnsdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerCardViewHolder extends RecyclerBaseViewHolder {
    private final static String TAG = "RecyclerCardViewHolder";
    public ImageView mainImageView;
    public ImageView iconImageView;
    public TextView titleTextView;
    public TextView subTitleTextView;
    public TextView descriptionTextView;
    public TextView countDownTextView;
    public ViewGroup expandLayoutView;
    public ImageView expandImageView;
    public TextView callToActionTextView;
    public VideoPlayer videoPlayer;
    public ImageView loadingImageView;

    private RecyclerCardViewHolder(View view) {
        super(view);
    }

    /**
     * Each lookup is cast to the expected widget type. If a view has the wrong type, the
     * ClassCastException is logged and the holder is returned with the fields before the failing
     * cast set and the rest left null. Ids that match nothing also leave their field null, and
     * renderers check every field for null.
     */
    public static RecyclerCardViewHolder createFromBinder(View view, RecyclerCardViewBinder binder) {
        RecyclerCardViewHolder holder = new RecyclerCardViewHolder(view);
        try {

            // Looked up twice: the first call only tests for a match, so the field stays null when
            // there is none.
            if (view.findViewById(binder.loadingId) != null) {
                holder.loadingImageView = (ImageView) view.findViewById(binder.loadingId);
            }

            holder.mainImageView = (ImageView) view.findViewById(binder.mainImageId);
            holder.iconImageView = (ImageView) view.findViewById(binder.iconImageId);
            holder.titleTextView = (TextView) view.findViewById(binder.titleId);
            holder.subTitleTextView = (TextView) view.findViewById(binder.subTitleId);
            holder.descriptionTextView = (TextView) view.findViewById(binder.descriptionId);
            holder.callToActionTextView = (TextView) view.findViewById(binder.callToActionId);
            holder.videoPlayer = (VideoPlayer) view.findViewById(binder.videoPlayerId);
            holder.countDownTextView = (TextView) view.findViewById(binder.countDownId);
            holder.expandLayoutView = (ViewGroup) view.findViewById(binder.expandLayoutId);
            holder.expandImageView = (ImageView) view.findViewById(binder.expandId);
        } catch (ClassCastException err) {
            Logger.e(TAG, "Can not cast view from view binder");
        }
        return holder;
    }
}
