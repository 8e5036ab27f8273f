/*
 * Builds and fills a card ad view through the same create, loading, render and clean cycle as the
 * banner renderer, with the CardViewHolder stored on the view's tag. The placeholder and the
 * call-to-action start hidden, and render binds the image, icon, video and texts before hiding the
 * placeholder. Each createAdView also decides whether the screen is too compact for video controls
 * and the call-to-action. That answer is kept in a field that every later render reads.
 */
package com.core.adnsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetra.reflection.ResFinder;

import java.util.ArrayList;
import java.util.HashMap;

class CardAdRenderer implements AdRenderer {
    private static final String TAG = "DefaultCardAdRenderer";
    /**
     * Written by each createAdView and read by renderAdView. It is one value for the whole
     * renderer, so the most recently created view decides it for every view rendered afterwards.
     */
    private boolean compactMode;

    public CardAdRenderer() {}

    @Override
    public void release(){}

    @Override
    public void init(Context context) {

    }

    @Override
    public View createAdView(Context context, ViewGroup parent, AdBaseSpec spec) {
        View view;
        CardViewHolder holder;

        if (SDKController.requireInstance().getDeviceInfo().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

            LinearLayout cardLayout = new LinearLayout(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            cardLayout.setLayoutParams(params);
            cardLayout.setGravity(Gravity.CENTER);

            RelativeLayout containLayout = new RelativeLayout(context);
            cardLayout.addView(containLayout);

            // Landscape cards get a fixed width of 320 dp converted to pixels (density 2.0 gives
            // 640 px), while the height is the full current screen height.
            int w = (int)(320.0F * CommonUtils.getDensity(context));
            int h = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();
            CardViewBinder binder = ViewCreator.createCardBinder(containLayout, w, h);

            // computeBannerSize turns the available width and height into a size pair, and
            // isCompactDensity judges that pair against the density to set compactMode.
            Pair<Integer, Integer> pair = ViewCreator.computeBannerSize(context, w, h);
            compactMode = ViewCreator.isCompactDensity(pair.first, pair.second, CommonUtils.getDensity(context));

            holder = CardViewHolder.createFromBinder(cardLayout, binder);
            view = cardLayout;
        } else {
            RelativeLayout cardLayout = new RelativeLayout(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            cardLayout.setLayoutParams(params);

            // Portrait uses the full current screen width and height from device info; init stores
            // nothing for this renderer.
            int w = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
            int h = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();
            CardViewBinder binder = ViewCreator.createCardBinder(cardLayout, w, h);

            Pair<Integer, Integer> pair = ViewCreator.computeBannerSize(context, w, h);
            compactMode = ViewCreator.isCompactDensity(pair.first, pair.second, CommonUtils.getDensity(context));

            holder = CardViewHolder.createFromBinder(cardLayout, binder);
            view = cardLayout;
        }

        view.setTag(holder);

        // Same placeholder fallback as the banner, using the default card image, added to the
        // holder's root layout, which must be a ViewGroup.
        if (holder.loadingImageView == null) {
            ImageView loadingImageView = new ImageView(context);
            loadingImageView.setId(CommonUtils.generateViewId());
            loadingImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadingImageView.setAdjustViewBounds(true);
            loadingImageView.setImageBitmap(ResFinder.getBitmapFromResPool("default_no_card.png"));
            ViewGroup.LayoutParams loadingViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) holder.layoutView).addView(loadingImageView, loadingViewLayoutParams);

            holder.loadingImageView = loadingImageView;
        }

        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.INVISIBLE);
        }

        // The call-to-action stays invisible until renderAdView finds non-empty text for it;
        // INVISIBLE keeps its space in the layout.
        if (holder.callToActionTextView != null) {
            holder.callToActionTextView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void loadingAdView(View view, AdObject adObject) {
        CardViewHolder holder = (CardViewHolder)view.getTag();
        if (null == holder) {
            return;
        }
        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.VISIBLE);
        }

        // Hidden again during loading, which matters when the view is reused after an earlier
        // render.
        if (holder.callToActionTextView != null) {
            holder.callToActionTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void renderAdView(View view, AdObject adObject, ArrayList<View> interactiveViews, HashMap<String, Bitmap> mediaMap) {
        final CardViewHolder holder = (CardViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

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

        interactiveViews.add(holder.layoutView);

        if (mainImageView != null) {
            // Same GIF handling as the banner: play the file from the content path, and fall back
            // to the "main" bitmap only when loading fails.
            if (mainImageView instanceof GifView) {
                if (adObject.getAdImageResource() != null) {
                    GifView gifView = (GifView)mainImageView;
                    if (!gifView.loadGifFile(adObject.getAdImageResource().getContentPath())) {
                        gifView.setImageBitmap(mediaMap.get("main"));
                    }
                }
            } else {
                if (adObject.getAdImageResource() != null) {
                    mainImageView.setImageBitmap(mediaMap.get("main"));
                } else {
                    mainImageView.setImageDrawable(null);
                }
            }
            interactiveViews.add(mainImageView);
        }

        // The icon collapses with GONE when the ad has none, so the layout closes the gap. It is
        // still added to the interactive list in both cases.
        if (iconImageView != null) {
            if (adObject.getAdIconResource() != null) {
                iconImageView.setImageBitmap(mediaMap.get("icon"));
                iconImageView.setVisibility(View.VISIBLE);
            } else {
                iconImageView.setImageDrawable(null);
                iconImageView.setVisibility(View.GONE);
            }
            interactiveViews.add(iconImageView);
        }

        // After setup, the player receives the countdown text and the expand controls. When the
        // binder gave an expand container, the player gets both the container and its image;
        // otherwise it gets the image alone.
        if (videoPlayer != null && adObject.getAdVideoResource() != null) {
            videoPlayer.setup(adObject, mediaMap.get("video"));
            videoPlayer.setCountDownTextView(countDownTextView);
            if (expandLayoutView != null) {
                videoPlayer.setExpandImageView(expandLayoutView, expandImageView);
            } else {
                videoPlayer.setExpandImageView(expandImageView);
            }

            //compact display density, disable the mute&countdown
            if (compactMode) {
                videoPlayer.setMuteEnabled(false);
                videoPlayer.setCountDownEnabled(false);
                videoPlayer.setExpandEnabled(false);
            }
        }

        // A null title leaves the previous text in place; only cleanAdView resets it to null.
        if (titleTextView != null && adObject.getAdTitle() != null) {
            titleTextView.setText(adObject.getAdTitle());
            interactiveViews.add(titleTextView);
        }

        if (subTitleTextView != null) {
            // A null or empty subtitle hides the view with GONE and keeps it out of the
            // interactive list.
            if (adObject.getAdSubTitle() != null && !adObject.getAdSubTitle().equals("")) {
                subTitleTextView.setText(adObject.getAdSubTitle());
                interactiveViews.add(subTitleTextView);
                subTitleTextView.setVisibility(View.VISIBLE);
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }
        }

        if (descriptionTextView != null && adObject.getAdDescription() != null) {
            descriptionTextView.setText(adObject.getAdDescription());
            interactiveViews.add(descriptionTextView);
        }

        // Null text leaves the view untouched, and empty text makes it INVISIBLE. For example, the
        // text "Install" on a compact screen is set and added to the interactive list, then hidden
        // by the check below, so it stays in the list while not shown.
        if (callToActionTextView != null && adObject.getAdCtaText() != null) {
            if (!adObject.getAdCtaText().equals("")) {
                callToActionTextView.setText(adObject.getAdCtaText());
                holder.callToActionTextView.setVisibility(View.VISIBLE);
                interactiveViews.add(callToActionTextView);
            } else {
                holder.callToActionTextView.setVisibility(View.INVISIBLE);
            }

            //compact display density, disable the callToAction
            if (compactMode) {
                holder.callToActionTextView.setVisibility(View.INVISIBLE);
            }
        }

        // GONE, so the finished card no longer reserves space for the placeholder.
        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cleanAdView(View view, AdObject adObject) {
        CardViewHolder holder = (CardViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

        ImageView mainImageView = holder.mainImageView;
        ImageView iconImageView = holder.iconImageView;
        TextView titleTextView = holder.titleTextView;
        TextView subTitleTextView = holder.subTitleTextView;
        TextView descriptionTextView = holder.descriptionTextView;
        TextView callToActionTextView = holder.callToActionTextView;
        VideoPlayer videoPlayer = holder.videoPlayer;

        // Resets every bound view so a recycled card shows no leftover content: images and texts
        // are emptied, the player is cleaned, the call-to-action is hidden and the placeholder is
        // shown.
        if (mainImageView != null) {
            if (mainImageView instanceof GifView) {
                GifView gifView = (GifView)mainImageView;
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
