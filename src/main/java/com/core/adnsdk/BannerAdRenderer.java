/*
 * Builds and fills a banner ad view meant to sit in a list-style parent, and moves it through a
 * fixed cycle: createAdView builds the layout and stores a BannerViewHolder as the view's tag,
 * loadingAdView shows a placeholder image, renderAdView binds the ad's image or video and hides
 * the placeholder, and cleanAdView clears the media and shows the placeholder again. Each later
 * step reads the holder back from the tag and returns quietly if it is missing. The portrait
 * layout is sized from the screen size captured in init, so init must run before createAdView.
 */
package com.core.adnsdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quabetra.reflection.ResFinder;

import java.util.ArrayList;
import java.util.HashMap;

class BannerAdRenderer implements AdRenderer {
    private static final String TAG = "DefaultBannerAdRenderer";

    /**
     * Pixel size of the display, read once in init; both stay zero until init runs, and only the
     * portrait branch of createAdView reads them.
     */
    private int screenWidth;
    private int screenHeight;

    public BannerAdRenderer() {}

    @Override
    public void release(){}

    @Override
    public void init(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent, AdBaseSpec spec) {
        View view;
        BannerViewHolder holder;

        // In landscape the banner sits inside a centered LinearLayout, so the inner RelativeLayout
        // keeps its own size and is placed in the middle. This branch sizes it from the device's
        // current screen size rather than from the values cached in init.
        if (SDKController.requireInstance().getDeviceInfo().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

            LinearLayout bannerLayout = new LinearLayout(context);
            // AbsListView.LayoutParams let the view be returned as a list or grid row: full width,
            // with height taken from its content.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            bannerLayout.setLayoutParams(params);
            bannerLayout.setGravity(Gravity.CENTER);

            RelativeLayout containLayout = new RelativeLayout(context);
            bannerLayout.addView(containLayout);

            BannerViewBinder binder =
                    ViewCreator.createBannerBinder(containLayout, SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth(),
                            SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight());
            holder = BannerViewHolder.createFromBinder(bannerLayout, binder);
            view = bannerLayout;
        } else {

            RelativeLayout bannerLayout = new RelativeLayout(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            bannerLayout.setLayoutParams(params);

            BannerViewBinder binder = ViewCreator.createBannerBinder(bannerLayout, screenWidth, screenHeight);
            holder = BannerViewHolder.createFromBinder(bannerLayout, binder);
            view = bannerLayout;
        }

        // The tag is the only link from the view to its holder; loadingAdView, renderAdView and
        // cleanAdView all read it back.
        view.setTag(holder);


        // When the binder supplied no placeholder, one is built from the bundled default banner
        // image and added to the holder's root layout, which must be a ViewGroup for the cast to
        // succeed.
        if (holder.loadingImageView == null) {
            ImageView loadingImageView = new ImageView(context);
            loadingImageView.setId(CommonUtils.generateViewId());
            loadingImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadingImageView.setAdjustViewBounds(true);
            loadingImageView.setImageBitmap(ResFinder.getBitmapFromResPool("default_no_banner.png"));
            ViewGroup.LayoutParams loadingViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) holder.layoutView).addView(loadingImageView, loadingViewLayoutParams);

            holder.loadingImageView = loadingImageView;
        }

        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void loadingAdView(View view, AdObject adObject) {
        BannerViewHolder holder = (BannerViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void renderAdView(View view, AdObject adObject, ArrayList<View> interactiveViews, HashMap<String, Bitmap> mediaMap) {
        BannerViewHolder holder = (BannerViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

        ImageView mainImageView = holder.mainImageView;
        VideoPlayer videoPlayer = holder.videoPlayer;

        // The root layout goes into the caller's interactive list before any child view.
        interactiveViews.add(holder.layoutView);

        if (mainImageView != null) {

            // A GifView first tries to play the file at the image resource's content path, and
            // falls back to the decoded "main" bitmap only when loadGifFile returns false. With no
            // image resource, a GifView is left as it was, while a plain ImageView is cleared.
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

        if (videoPlayer != null && adObject.getAdVideoResource() != null) {
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            // The width is derived only from a fixed pixel height, because MATCH_PARENT and
            // WRAP_CONTENT are negative flags, not sizes. For example, ratio 1.5 and height 101
            // give 151.5 + 0.5 = 152.0, which the cast truncates to 152; the + 0.5 rounds to the
            // nearest pixel.
            if (layoutParams.height != RelativeLayout.LayoutParams.MATCH_PARENT
                    && layoutParams.height != RelativeLayout.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = (int) (adObject.getVideoRatio() * layoutParams.height + 0.5f);
                videoPlayer.setLayoutParams(layoutParams);
            }
            videoPlayer.setMuteEnabled(false);
            videoPlayer.setCountDownEnabled(false);
            videoPlayer.setup(adObject, mediaMap.get("video"));
        }

        // GONE rather than INVISIBLE, so the placeholder stops taking up space once the ad is
        // drawn.
        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cleanAdView(View view, AdObject adObject) {
        BannerViewHolder holder = (BannerViewHolder)view.getTag();
        if (null == holder) {
            return;
        }

        ImageView mainImageView = holder.mainImageView;
        VideoPlayer videoPlayer = holder.videoPlayer;

        // A GifView is cleared through its own clean method; a plain image just drops its
        // drawable. The placeholder then becomes visible again, so a reused view shows it until
        // the next render.
        if (mainImageView != null) {
            if (mainImageView instanceof GifView) {
                GifView gifView = (GifView)mainImageView;
                gifView.clean();
            } else {
                mainImageView.setImageDrawable(null);
            }
        }

        if (videoPlayer != null) {
            videoPlayer.clean();
        }

        if (holder.loadingImageView != null) {
            holder.loadingImageView.setVisibility(View.VISIBLE);
        }
    }
}
