/*
 * Builds card ad item views for a RecyclerView and fills, clears or marks them as loading through
 * a RecyclerCardViewHolder kept as each view's tag. createAdView builds the layout for the current
 * orientation, sets compactMode from the computed banner size, and ensures a hidden loading image
 * exists. loadingAdView shows that image. renderAdView fills the views from an AdObject and images
 * keyed "main", "icon" and "video", adds the views it fills to interactView, then hides the
 * loading image. cleanAdView empties the views and shows the loading image again, so a view can be
 * reused for the next ad.
 */
package com.core.adnsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetra.reflection.ResFinder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Card-style ad view for RecyclerView. compactMode belongs to the renderer, so the view created
 * last sets it for every view rendered afterwards; each title keeps its own layout params.
 */
class RecyclerDefaultCardAdRenderer implements RecyclerAdRenderer{
	private static final String TAG = "RecyclerDefaultCardAdRenderer";
    /**
     * Written on every createAdView; renderAdView reads it to turn off video controls and hide the
     * call-to-action.
     */
    private boolean compactMode = false;

    public RecyclerDefaultCardAdRenderer() {		
	}

	/**
	 * Nothing to prepare; views are built in createAdView.
	 */
	@Override
	public void init(Context context) {

	}

	@Override
	public View createAdView(Context context, ViewGroup parent, AdBaseSpec spec) {
		View layoutView = null;
		Object holder = null;
        // Landscape wraps the card in a centered LinearLayout; other orientations use the
        // full-width RelativeLayout as the root.
        if (SDKController.requireInstance().getDeviceInfo().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setGravity(Gravity.CENTER);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            linearLayout.addView(relativeLayout);

            layoutView = linearLayout;
            // In landscape the card is limited to 320dp and centered
            int screenWidth = (int) (320 * CommonUtils.getScreenDensity(context));
            // Height is the full current screen height, not limited like the width.
            int screenHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();

            RecyclerCardViewBinder binder = ViewCreator.createRecyclerCardBinder(relativeLayout, screenWidth, screenHeight);
            final Pair<Integer, Integer> size = ViewCreator.computeBannerSize(context, screenWidth, screenHeight);
            // Computed from the banner size for the capped width, so a narrow landscape card can
            // switch on compact mode.
            this.compactMode = ViewCreator.isCompactDensity(size.first.intValue(), size.second.intValue(), CommonUtils.getScreenDensity(context));
            holder = RecyclerCardViewHolder.createFromBinder(linearLayout, binder);
        } else {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // The root is the RecyclerView item, so it gets RecyclerView layout params: full
            // width, height from its content.
            relativeLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            layoutView = relativeLayout;
            // Portrait cards use the whole current screen width.
            int screenWidth = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
            int screenHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();

            RecyclerCardViewBinder binder = ViewCreator.createRecyclerCardBinder(relativeLayout, screenWidth, screenHeight);
            final Pair<Integer, Integer> size = ViewCreator.computeBannerSize(context, screenWidth, screenHeight);
            this.compactMode = ViewCreator.isCompactDensity(size.first.intValue(), size.second.intValue(), CommonUtils.getScreenDensity(context));
            holder = RecyclerCardViewHolder.createFromBinder(relativeLayout, binder);
        }

        // Every other method reads the holder back from this tag and does nothing when the tag is
        // null.
        layoutView.setTag(holder);

        RecyclerCardViewHolder h = (RecyclerCardViewHolder)holder;
        // A placeholder is added only when the binder gave none; it fills the width and stays
        // hidden until loadingAdView.
        if (h.loadingImageView == null) {
            ImageView loadingView = new ImageView(context);
            loadingView.setId(CommonUtils.generateViewId());
            loadingView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadingView.setAdjustViewBounds(true);
            loadingView.setImageBitmap(ResFinder.getBitmapFromResPool("default_no_card.png"));
            ViewGroup.LayoutParams loadingViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup)h.layoutView).addView(loadingView, loadingViewParams);
            h.loadingImageView = loadingView;
        }
        if (h.loadingImageView != null) {
        	h.loadingImageView.setVisibility(View.INVISIBLE);
        }
        // The call-to-action stays hidden until renderAdView has text for it.
        if (h.callToActionTextView != null) {
        	h.callToActionTextView.setVisibility(View.INVISIBLE);
        }

		return layoutView;
	}

	@Override
	public void loadingAdView(View adView, AdObject adObject) {
		// Shows the loading image and hides the call-to-action; the ad's fields are not read here.
		RecyclerCardViewHolder h = (RecyclerCardViewHolder) adView.getTag();
		if(null != h){
			if(null != h.loadingImageView){
				h.loadingImageView.setVisibility(View.VISIBLE);
			}
			if(null != h.callToActionTextView){
				h.callToActionTextView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void renderAdView(View adView, AdObject adObject, ArrayList<View> interactView ,
			HashMap<String, Bitmap> images) {
		RecyclerCardViewHolder h = (RecyclerCardViewHolder) adView.getTag();
		if(null != h){
			ImageView mainImageView = h.mainImageView;
			ImageView iconImageView = h.iconImageView;
			TextView tileTextView = h.titleTextView;
			TextView subTitleTextView = h.subTitleTextView;
			TextView descriptionTextView = h.descriptionTextView;
			TextView ctaTextView = h.callToActionTextView;
			TextView countDownTextView = h.countDownTextView;
			ViewGroup expandLayoutView = h.expandLayoutView;
			ImageView expandView = h.expandImageView;
			final VideoPlayer videoPlayer = h.videoPlayer;

			// The root view is always added first, so the whole card is in interactView even when
			// no child is filled.
			interactView.add(h.layoutView);
			
			if (mainImageView != null) {
				// A GifView first tries the file at the image resource's content path and falls
				// back to the "main" bitmap; with no image resource it is left as it was.
				if (mainImageView instanceof GifView) {
					if (adObject.getAdImageResource() != null) {
						GifView gv = (GifView)mainImageView;
						boolean loadGif = gv.loadGifFile(adObject.getAdImageResource().getContentPath());
						if (!loadGif) {
							mainImageView.setImageBitmap(images.get("main"));
						}
					}
				} else {
					// A plain ImageView is emptied when there is no image, so a reused view does
					// not keep the previous ad's picture.
					if (adObject.getAdImageResource() != null) {
						mainImageView.setImageBitmap(images.get("main"));
					}else{						
					    mainImageView.setImageDrawable(null);			
					}
				}
				interactView.add(mainImageView);
			}
				
			if(iconImageView != null){
				// With no icon resource the icon is removed from the layout with GONE, not just
				// hidden.
				if (adObject.getAdIconResource() != null) {
					iconImageView.setImageBitmap(images.get("icon"));
					iconImageView.setVisibility(View.VISIBLE);
				} else {
				    iconImageView.setImageDrawable(null);
				    iconImageView.setVisibility(View.GONE);
				}
				interactView.add(iconImageView);
			}

			if(videoPlayer != null){
				// The video player is set up only for ads with a video resource; the expand
				// control goes on the expand layout when there is one, otherwise on the image
				// alone.
				if (adObject.getAdVideoResource() != null) {
					videoPlayer.setup(adObject, images.get("video"));
					videoPlayer.setCountDownTextView(countDownTextView);
					if(expandLayoutView != null)
						videoPlayer.setExpandImageView(expandLayoutView, expandView);
					else
						videoPlayer.setExpandImageView(expandView);
					// Compact cards play video without mute, count-down or expand controls.
					if (this.compactMode) {
						videoPlayer.setMuteEnabled(false);
						videoPlayer.setCountDownEnabled(false);
						videoPlayer.setExpandEnabled(false);
					}
				}
			}
			
			if(tileTextView != null){
				// A null title leaves the text view as it was; cleanAdView has already cleared it
				// for a reused view.
				if(adObject.getAdTitle() != null){
					tileTextView.setText(adObject.getAdTitle());
					interactView.add(tileTextView);
					// Re-applies the title's own layout params after the text is set.
					tileTextView.setLayoutParams(tileTextView.getLayoutParams());
				}
			}
			
			if(subTitleTextView != null){
				// An empty subtitle is treated like a missing one and takes no space.
				if (adObject.getAdSubTitle() != null && !adObject.getAdSubTitle().equals("")) {
					subTitleTextView.setText(adObject.getAdSubTitle());
					interactView.add(subTitleTextView);
					subTitleTextView.setVisibility(View.VISIBLE);
				} else {
				    subTitleTextView.setVisibility(View.GONE);
				}
			}
		
			if(descriptionTextView != null){
				if(adObject.getAdDescription() != null){
					descriptionTextView.setText(adObject.getAdDescription());
					interactView.add(descriptionTextView);
				}
			}
				
			if(ctaTextView != null){
				// A null text leaves the visibility unchanged, INVISIBLE after create or clean;
				// empty text hides the view but keeps its space.
				if(adObject.getAdCtaText() != null) {
					if(!adObject.getAdCtaText().equals("")){
					    ctaTextView.setText(adObject.getAdCtaText());
					    ctaTextView.setVisibility(View.VISIBLE);
					    interactView.add(ctaTextView);
					} else {
					    ctaTextView.setVisibility(View.INVISIBLE);
					}
					// Hides even a non-empty call-to-action, although it was already added to
					// interactView above.
					if (this.compactMode) {
						ctaTextView.setVisibility(View.INVISIBLE);
					}
				}
			}
				
			// GONE, so the placeholder takes no space once the ad is shown.
			if(null != h.loadingImageView){
				h.loadingImageView.setVisibility(View.GONE);
	    	}	    		 
		}
	}

	@Override
	public void cleanAdView(View adView, AdObject adObject) {
		RecyclerCardViewHolder h = (RecyclerCardViewHolder) adView.getTag();
		if(null != h){
			ImageView mainImageView = h.mainImageView;
			ImageView iconImageView = h.iconImageView;
			TextView titleTextView = h.titleTextView;
			TextView subTitleTextView = h.subTitleTextView;
			TextView descriptionTextView = h.descriptionTextView;
			TextView ctaTextView = h.callToActionTextView;
			VideoPlayer videoPlayer = h.videoPlayer;
		
			if(mainImageView != null){
				// A GifView is cleaned through its own method instead of dropping the drawable.
				if(mainImageView instanceof GifView){
					GifView gv = (GifView)mainImageView;
					gv.clean();
				}else{
				    mainImageView.setImageDrawable(null);
				}
			}
			
			if(iconImageView != null){
				iconImageView.setImageDrawable(null);
			}
				
			if(videoPlayer != null){
				videoPlayer.clean();
			}
			
			if(titleTextView != null){
				titleTextView.setText(null);				
			}
			
			if(subTitleTextView != null){
				subTitleTextView.setText(null);
			}
			
			if(descriptionTextView != null){
				descriptionTextView.setText(null);
			}
			
			if(ctaTextView != null){
				// Hidden again, matching the state loadingAdView leaves.
				ctaTextView.setText(null);
				ctaTextView.setVisibility(View.INVISIBLE);
			}
				
			// Shows the placeholder until the next ad is rendered.
			if(null != h.loadingImageView){
				h.loadingImageView.setVisibility(View.VISIBLE);
	    	}					
		}
	}

	/**
	 * Holds no resources, so there is nothing to free.
	 */
	@Override
	public void release() {		
	}
}
