/*
 * Inflates the binder's card layout, caches its views in a RecyclerCardViewHolder stored as the
 * root view's tag, and then takes that view through loading, rendering and cleanup for each ad
 * bound to it. createAdView must run first, because loadingAdView, renderAdView and cleanAdView
 * all read the holder back from the tag and do nothing when it is null. Every card has a loading
 * image: it is invisible after creation, visible while loading, gone once rendering finishes and
 * visible again after cleanup. A recycled card therefore shows the placeholder until the next ad
 * is drawn. renderAdView takes bitmaps from the map by the keys main, icon and video, and adds
 * each view it fills to the clickable list.
 */
package com.core.adnsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabetra.reflection.ResFinder;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerCardAdRenderer implements RecyclerAdRenderer {
    private static final String TAG = "RecyclerCardAdRenderer";
    /**
     * Supplies the layout id and the per-view ids, and is shared by every view this renderer
     * creates.
     */
    private final RecyclerCardViewBinder binder;

    /**
     * Applied to the cover image of every video player at creation; nothing in this class changes
     * it from CENTER_CROP.
     */
    private ImageView.ScaleType coverScaleType = ImageView.ScaleType.CENTER_CROP;

    public RecyclerCardAdRenderer(RecyclerCardViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public View createAdView(Context context, ViewGroup parent, AdBaseSpec spec) {
        // Inflated with attachToRoot false so the caller decides where the view goes; the parent
        // only supplies layout params.
        View v = LayoutInflater.from(context).inflate(this.binder.layoutId, parent, false);
        RecyclerCardViewHolder holder = RecyclerCardViewHolder.createFromBinder(v, this.binder);
        // The tag is the only link from the view back to its holder, and the other callbacks cast
        // it straight to RecyclerCardViewHolder.
        v.setTag(holder);

        // fallback loading image when the layout does not provide one
        if (holder.loadingImageView == null) {
            // Built in code when the binder's loading id finds no view, so the later visibility
            // changes always have a target.
            ImageView tempLoadImageView = new ImageView(context);
            tempLoadImageView.setId(CommonUtils.generateViewId());
            tempLoadImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            tempLoadImageView.setAdjustViewBounds(true);
            tempLoadImageView.setImageBitmap(ResFinder.getBitmapFromResPool("default_no_card.png"));

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ((ViewGroup) holder.layoutView).addView(tempLoadImageView, lp);
            holder.loadingImageView = tempLoadImageView;

        }

        if (holder.loadingImageView != null) {
            // Hidden until loadingAdView shows it.
            holder.loadingImageView.setVisibility(View.INVISIBLE);
        }

        if (holder.callToActionTextView != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the card does not shift when
            // the button appears.
            holder.callToActionTextView.setVisibility(View.INVISIBLE);  // default hide the button
        }

        if (holder.videoPlayer != null) {
            holder.videoPlayer.setCoverImageScaleType(coverScaleType);
        }

        return v;
    }

    @Override
    public void loadingAdView(View v, AdObject object) {
        // Called between creation and rendering: it shows the placeholder and keeps the
        // call-to-action hidden, and it does not read the ad object.
        RecyclerCardViewHolder holder = (RecyclerCardViewHolder) v.getTag();


        if (holder != null) {
            if (holder.loadingImageView != null) {
                holder.loadingImageView.setVisibility(View.VISIBLE);
            }

            if (holder.callToActionTextView != null) {
                holder.callToActionTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void renderAdView(View v, AdObject object, ArrayList<View> clickableViews, HashMap<String, Bitmap> imageBmp) {
        RecyclerCardViewHolder holder = (RecyclerCardViewHolder) v.getTag();

        if (holder != null) {
            ImageView mainImageView = holder.mainImageView;
            ImageView iconImageView = holder.iconImageView;
            TextView titleTextView = holder.titleTextView;
            TextView subTitleTextView = holder.subTitleTextView;
            TextView descriptionTextView = holder.descriptionTextView;
            TextView callToActionTextView = holder.callToActionTextView;
            TextView countDownTextView = holder.countDownTextView;
            ViewGroup expandLayoutView = holder.expandLayoutView;
            ImageView expandImageView = holder.expandImageView;
            VideoPlayer videoPlayer = holder.videoPlayer;

            // Added first, so the root view leads the clickable list even when no other view is
            // filled.
            clickableViews.add(holder.layoutView);  // the whole view is clickable

            if (mainImageView != null) {  // set main image
                // A GifView first tries to play the file at the image resource's content path and
                // falls back to the main bitmap only if loadGifFile returns false. With no image
                // resource the GifView is left as it was, while a plain ImageView is cleared.
                if (mainImageView instanceof GifView) {
                    if (object.getAdImageResource() != null) {
                        GifView gifView = (GifView) mainImageView;
                        if (!gifView.loadGifFile(object.getAdImageResource().getContentPath())) {
                            gifView.setImageBitmap(imageBmp.get("main"));
                        }
                    }
                } else {
                    if (object.getAdImageResource() != null) {
                        // A missing main key yields null from HashMap.get.
                        mainImageView.setImageBitmap(imageBmp.get("main"));
                    } else {
                        mainImageView.setImageDrawable(null);
                    }
                }
                clickableViews.add(mainImageView);
            }

            if (iconImageView != null) {  // set icon image
                // With an icon resource the icon is shown; without one it is cleared and set GONE
                // so it takes no space, and it is added to the clickable list in both cases.
                if (object.getAdIconResource() != null) {
                    iconImageView.setImageBitmap(imageBmp.get("icon"));
                    iconImageView.setVisibility(View.VISIBLE);
                } else {
                    iconImageView.setImageDrawable(null);
                    iconImageView.setVisibility(View.GONE);
                }
                clickableViews.add(iconImageView);
            }

            // The player is set up only when the ad has a video resource; otherwise it keeps the
            // state cleanAdView left. The count-down view is passed even when the layout has none,
            // so it may be null.
            if (videoPlayer != null && object.getAdVideoResource() != null) {
                videoPlayer.setup(object, imageBmp.get("video"));
                videoPlayer.setCountDownTextView(countDownTextView);

                // With an expand layout the player gets both the container and the image; without
                // one it gets only the image, which may be null.
                if (expandLayoutView != null) {
                    videoPlayer.setExpandImageView(expandLayoutView, expandImageView);
                } else {
                    videoPlayer.setExpandImageView(expandImageView);
                }
            }

            // Unlike the subtitle and description, a null or empty title leaves this view
            // untouched rather than hiding it, and the title is then not made clickable.
            if (titleTextView != null && (object.getAdTitle() != null && !object.getAdTitle().equals(""))) {  // set title

                // The filter is installed before setText because TextView applies its filters to
                // text passed to setText, so the title arrives already filtered.
                titleTextView.setFilters(new InputFilter[]{new CharacterInputFilter(40, true)});

                titleTextView.setText(object.getAdTitle());
                clickableViews.add(titleTextView);
                // Each title keeps its own layout params, re-applied after the text is set.
                titleTextView.setLayoutParams(titleTextView.getLayoutParams());

            }

            if (subTitleTextView != null) {  // set sub title
                // A non-empty subtitle is shown and made clickable; a null or empty one is set
                // GONE so the card closes up around it.
                if (object.getAdSubTitle() != null && !object.getAdSubTitle().equals("")) {
                    subTitleTextView.setText(object.getAdSubTitle());
                    clickableViews.add(subTitleTextView);
                    subTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    subTitleTextView.setVisibility(View.GONE);
                }
            }

            if (descriptionTextView != null) {  // set description
                // Follows the same rule as the subtitle: the description is shown and clickable
                // only when non-empty.
                if (object.getAdDescription() != null && !object.getAdDescription().equals("")) {
                    descriptionTextView.setText(object.getAdDescription());
                    clickableViews.add(descriptionTextView);
                    descriptionTextView.setVisibility(View.VISIBLE);
                } else {
                    descriptionTextView.setVisibility(View.GONE);
                }
            }

            // A null CTA text skips this block and leaves the button INVISIBLE, as set on
            // creation, loading or cleanup; an empty one hides it explicitly.
            if (callToActionTextView != null && object.getAdCtaText() != null) {  // set call to action
                if (!object.getAdCtaText().equals("")) {
                    // As with the title, the filter is set before setText so the label passes
                    // through it.
                    callToActionTextView.setFilters(new InputFilter[]{new CharacterInputFilter(14)});
                    callToActionTextView.setText(object.getAdCtaText());
                    callToActionTextView.setVisibility(View.VISIBLE);
                    clickableViews.add(callToActionTextView);
                } else {
                    callToActionTextView.setVisibility(View.INVISIBLE);
                }
            }

            if (holder.loadingImageView != null) {
                // GONE rather than INVISIBLE, so the placeholder stops taking space once the real
                // content is in place.
                holder.loadingImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void cleanAdView(View v, AdObject object) {
        // Undoes renderAdView so the view can be bound again: images and texts are cleared, the
        // video player and any GifView drop their content, the button is hidden and the
        // placeholder returns. Subtitle, description and icon visibility is not reset here,
        // because the next renderAdView sets it again.
        RecyclerCardViewHolder holder = (RecyclerCardViewHolder) v.getTag();

        if (holder != null) {
            ImageView mainImageView = holder.mainImageView;
            ImageView iconImageView = holder.iconImageView;
            TextView titleTextView = holder.titleTextView;
            TextView subTitleTextView = holder.subTitleTextView;
            TextView descriptionTextView = holder.descriptionTextView;
            TextView callToActionTextView = holder.callToActionTextView;
            VideoPlayer videoPlayer = holder.videoPlayer;

            if (mainImageView != null) {
                if (mainImageView instanceof GifView) {
                    GifView gifView = (GifView) mainImageView;
                    // A GifView is cleaned through its own clean method rather than by dropping
                    // its drawable.
                    gifView.clean();
                } else {
                    mainImageView.setImageDrawable(null);
                }
            }

            if (iconImageView != null) {
                iconImageView.setImageDrawable(null);
            }

            if (videoPlayer != null) {
                videoPlayer.clean();
            }

            if (titleTextView != null) {
                titleTextView.setText(null);
            }

            if (subTitleTextView != null) {
                subTitleTextView.setText(null);
            }

            if (descriptionTextView != null) {
                descriptionTextView.setText(null);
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

    @Override
    public void release() {

    }
}
