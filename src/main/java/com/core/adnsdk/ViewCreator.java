/*
 * Builds the Android view trees for banner, card, interstitial, reward, full-screen video and
 * expandable video ads, sizing them from caller sizes, screen density and the device info held by
 * SDKController. The create*Binder methods add views with generated IDs to a caller's
 * RelativeLayout and return a binder that records only those IDs. The show* methods clear the
 * container, have the ad's renderer build the view, start resource loading on the AdObject and
 * return the renderer's view holder; the build* video methods build their own tree instead.
 * Loading ends in a LoadListener that holds weak references, renders or sets up the player,
 * registers clickable views with CentralManager and reports the ad as shown. The layout* methods
 * reapply border-dependent margins to an existing holder, and small builder-made request objects
 * carry each call's options.
 */
package com.core.adnsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.Pair;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetra.reflection.ResFinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Utility class to create customize ad layout.<br>
 * The sizes depend on devices screen sizes and ad.
 */
class ViewCreator {
    /**
     * Log tag passed to Logger.debug by the banner and card view builders.
     */
    private static final String TAG = "ViewCreator";

    /**
     * Compute video player size.
     * If player is in portrait orientation, the height calculation is up to
     * screen size and fixed at 75dp.<br>
     * otherwise, the width and height is up to screen size and fixed at 60dp with ratio of 6.4.
     * @param context Caller context
     * @param setWidth intent player width
     * @param setHeight intent player height
     * @return width and height information with <code>Pair</code> class
     */
    public static Pair<Integer, Integer> computeVideoSize(
            Context context, int setWidth, int setHeight ) {
        // The starting size comes from one of four branches, chosen by tablet or phone and by
        // orientation. It is then clamped twice, first to setWidth and then to setHeight, and each
        // clamp scales the other side to keep the ratio. A setWidth or setHeight of 0 skips that
        // clamp.
        int width, height;
        // The tablet flag and the orientation are read from the shared device info rather than
        // from the context passed in, so the result follows that stored state even if the
        // context's configuration differs.
        SDKDeviceInfo deviceInfo = SDKController.requireInstance().getDeviceInfo();
        if ( deviceInfo.isTablet() ) {
            // On a tablet the caller's width is not the starting point. Height is fixed at 75 dp
            // in portrait and the width is 6.4 times it, e.g. a 150 px height gives 960 px wide
            // before the clamps below.
            if ( deviceInfo.getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                height = CommonUtils.dpToPx( context, 75.0f );
                width = (int) (height * (6.4f));
            } else {    // Orientation == Configuration.ORIENTATION_LANDSCAPE
                // Video width and height ratio is 6.4
                height = CommonUtils.dpToPx( context, 60.0f );
                width = (int) (height * (6.4f));
            }
        } else {
            // on smart phone
            if ( deviceInfo.getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
                // Phone portrait starts from the full intended width and derives the height from
                // the 6.4 ratio, e.g. setWidth 1080 gives a height of 168.
                width = setWidth;
                height = (int) (width / (6.4f));

                // the 75dp maximum replaces the intended height
                setHeight = CommonUtils.dpToPx(context, 75.0f);
                // Height is capped at 75 dp. With 1080 wide at density 3 the cap is 225 px, so 168
                // stays and the width stays 1080. When the cap applies the width is kept at
                // setWidth, e.g. 2000 wide at density 2 gives 312, capped to 150, so the result is
                // 2000 x 150. Because setHeight now holds the cap, the final height clamp compares
                // against it, and the caller's height plays no part on this path.
                if ( height > setHeight ) {
                    height = setHeight;
                } else {
                    width = setWidth;
                }
            } else {    // Orientation == Configuration.ORIENTATION_LANDSCAPE
                // video width and height ratio is 6.4
                height = CommonUtils.dpToPx( context, 60.0f );
                width = (int) (height * (6.4f));
            }
        }

        // If video player is over devices width, resize with devices width.
        if ( width > setWidth && setWidth != 0 ) {
            // Multiplies before dividing so integer math keeps precision, e.g. a 768 x 120 player
            // clamped to 600 wide gets 120 x 600 / 768 = 93 high.
            height = height * setWidth / width;
            width = setWidth;
        }
        // The second clamp runs after the width clamp, so when both bounds are nonzero the result
        // fits both. On the tablet and phone-landscape paths a caller's setHeight of 0 skips it.
        if ( height > setHeight && setHeight != 0 ) {
            width = width * setHeight / height;
            height = setHeight;
        }

        // Pair.first is the width and Pair.second the height, both in pixels; buildBannerViews
        // reads them in that order.
        return new Pair<>(width, height);
    }

    /**
     * Compute banner size.
     * @param context Caller context
     * @param setWidth intent banner width
     * @param setHeight intent banner height
     * @return width and height information with <code>Pair</code> class
     */
    public static Pair<Integer, Integer> computeBannerSize(
            Context context, int setWidth, int setHeight ) {
        // Picks a 16:9 box from the intended size, shrinks it to setWidth, and then caps its
        // height at 400 dp in portrait or 300 dp otherwise, scaling the width along with it.
        int width, height;
        SDKDeviceInfo deviceInfo = SDKController.requireInstance().getDeviceInfo();
        // set width and height with ratio of 16 : 9
        if ( (setWidth / setHeight) > 1 ) {
            // Height-driven case: width = 640 x setHeight / 360, e.g. a height of 400 gives 711
            // wide.
            width = (640 * setHeight) / 360;
            height = setHeight;
        } else {
            // Width-driven case: height = 360 x setWidth / 640, e.g. a width of 1080 gives 607
            // high.
            width = setWidth;
            height = (360 * setWidth) / 640;
        }

        // set max height
        int maxHeight;
        // Orientation comes from the shared device info. Any value other than portrait, including
        // an undefined orientation, gets the lower 300 dp cap.
        if ( deviceInfo.getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
            maxHeight = CommonUtils.dpToPx( context, 400.0f );
        } else {
            maxHeight = CommonUtils.dpToPx( context, 300.0f );
        }
        // The width clamp keeps 16:9 by scaling the height, e.g. a 711 x 400 box against setWidth
        // 600 becomes 600 x 337.
        if ( width > setWidth && setWidth != 0 ) {
            height = (height * setWidth) / width;
            width = setWidth;
        }
        // Height cap, e.g. portrait at density 3 gives 1200 px, so 1080 x 607 passes unchanged.
        // The cap is skipped only if dpToPx yields 0.
        if ( height > maxHeight && maxHeight != 0 ) {
            width = (width * maxHeight) / height;
            height = maxHeight;
        }

        // Returned as width then height in pixels; buildCardViews converts them back to dp to pick
        // the interpolate bands.
        return new Pair<>(width, height);
    }

    // Series of interpolation function.
    private static float interpolate(
            float varOfX, float varOfY, float valueOfX, float mValueOfY, float lValueOfY ) {
        // A step function of the width in dp. Below 155 it returns valueOfX, and every call in
        // this class passes 0 there. From 155 up to 340 it ramps linearly as varOfX / 340 of the
        // medium value. From 340 up to 600 it returns the medium value, and from 600 the large
        // one.
        if ( varOfX < 155.0f ) {
            return valueOfX;
        } else if ( 155.0f <= varOfX && varOfX < 340.0f ) {
            // At 155 dp this gives 155 / 340, about 0.456 of the medium value, so the result jumps
            // from the compact value to there. At 170 dp with a medium value of 45 it returns
            // 22.5, and it reaches the full medium value at 340.
            return varOfX / 340.0f * mValueOfY;
        } else if ( 340.0f <= varOfX && varOfX < 600.0f ) {
            return mValueOfY;
        } else {
            // Widths of 600 dp and above, e.g. 800 dp, use the large value.
            return lValueOfY;
        }
    }
    private static float interpolate(float varOfX, float varOfY, float density, float valueOfX,
            float mValueOfY, float lValueOfY ) {
        // Turns pixel arguments into dp by dividing by density, then applies the same dp
        // thresholds; density must be nonzero for a finite result.
        return interpolate( (varOfX / density), (varOfY / density), valueOfX, mValueOfY, lValueOfY );
    }

    /**
     * Check adn view expression size is compact or not
     * @param inputWidth target width
     * @param inputHeight target height
     * @param density target adn view expression density
     * @return compact or not
     */
    public static boolean isCompactDensity(float inputWidth, float inputHeight, float density) {
        // Converts the width to dp by density and applies the same 155 dp threshold below which
        // interpolate returns its compact value, e.g. 450 px at density 3 is 150 dp and is
        // compact.
        return isCompactWidth( (inputWidth / density), (inputHeight / density) );
    }

    /**
     * Check adn view expression width is compact or not
     * @param inputWidth target width
     * @param inputHeight target height
     * @return compact or not
     */
    public static boolean isCompactWidth(float inputWidth, float inputHeight) {
        // Only the width decides. A view under 155 dp is exactly one that would get the compact
        // value from interpolate.
        return inputWidth < 155.0f;
    }

    /**
     * Create banner ADN view(Main image, Video player) of interior overall size on devices' size ,
     * especially in <code>BannerViewBinder</code>.
     * Use by {@link #createBannerBinder(RelativeLayout, int, int)}
     * and {@link #createRecyclerBannerBinder(RelativeLayout, int, int)}.
     * Ad views get their IDs here and a default loading image is added.<br>
     *
     * Example of return map information, structure should be maintained.
     * <code>
     *     {
     *          "background" : imageview,
     *          "videoPlayer" : videoplayer,
     *          "loading" : imageview,
     *     }
     * </code>
     *
     * @param layout Banner ad layout
     * @param setWidth intent ad's width
     * @param setHeight intent ad's height
     * @return <code>HashMap</code> Separately, this function doesn't return view's object itself but
     * hashmap that contains all the views in individual.
     */
    private static HashMap<String, View> buildBannerViews(RelativeLayout layout, int setWidth,
            int setHeight ) {
        Logger.debug(TAG, "buildBannerLayout");

        // All three views are created with the layout's context and added straight to it, so the
        // caller's layout holds them from here on. The returned map only hands them to the binder
        // builders.
        Context context = layout.getContext();
        CommonUtils.getDensity(layout.getContext());

        // create views
        ImageView mainImage = new ImageView( layout.getContext() );
        VideoPlayer videoPlayer = new VideoPlayer( layout.getContext() );

        // set view's ID
        mainImage.setId( CommonUtils.generateViewId() );
        // Generated IDs make the views addressable by the binder, which stores IDs rather than
        // view references. They are set before the views are added, so each added view already
        // carries its ID.
        videoPlayer.setId( CommonUtils.generateViewId() );

        // set view's scale type
        mainImage.setScaleType( ImageView.ScaleType.CENTER_CROP );

        // set adn player & main image size
        Pair<Integer, Integer> playerSize = computeVideoSize(context, setWidth, setHeight);
        // The main image and the loading image both use this computed box. The player uses the
        // same height with a 16:9 width instead, e.g. 168 high gives 298 wide, so it can be
        // narrower than the image.
        int width = playerSize.first;
        int height = playerSize.second;

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams( width, height );
        RelativeLayout.LayoutParams playerLayoutParams = new RelativeLayout.LayoutParams(
                (int) ((height * 16.0f) / 9.0f), height );
        // Player and image are both centred vertically and carry no horizontal rule, so they start
        // at the layout's left edge and overlap rather than stack.
        playerLayoutParams.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
        // set view inner's position and insertion
        videoPlayer.setGravity( Gravity.CENTER );

        // add views to layout
        imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Children draw in the order they are added, so the player draws over the main image, and
        // the loading image added later draws over both.
        layout.addView( mainImage, imageLayoutParams );
        layout.addView( videoPlayer, playerLayoutParams );

        // loading default banner image
        ImageView loadingImage = new ImageView( context );
        loadingImage.setId( CommonUtils.generateViewId() );
        // The placeholder bitmap is looked up by file name in ResFinder's resource pool. It covers
        // the same box as the main image and sits on top of it.
        loadingImage.setImageBitmap( ResFinder.getBitmapFromResPool("default_no_banner.png") );
        loadingImage.setScaleType( ImageView.ScaleType.CENTER_CROP );
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams( width, height );
        loadingParams.addRule( RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE );
        layout.addView( loadingImage, loadingParams );

        // The keys background, videoPlayer and loading are what createBannerBinder and
        // createRecyclerBannerBinder look up and cast. Changing a key here without changing it
        // there gives null and a NullPointerException at getId.
        HashMap<String, View> viewMap = new HashMap<>();
        viewMap.put("background", mainImage);
        viewMap.put("videoPlayer", videoPlayer);
        viewMap.put("loading", loadingImage);

        return viewMap;
    }

    /**
     * Create banner binder of interior overall size on devices' size.
     * Banner is completed as follows.<br>
     * <code>Relative Layout</code> - MainImage / Video Player / Loading Image View<br>
     * @param layout banner ad layout
     * @param setWidth intent banner width
     * @param setHeight intent banner height
     * @return <code>BannerViewBinder</code>
     */
    public static BannerViewBinder createBannerBinder(
            RelativeLayout layout, int setWidth, int setHeight ) {
        // Builds the views into the caller's layout and records only their three IDs in a
        // BannerViewBinder; the views themselves stay in the layout.
        HashMap<String, View> viewMap = buildBannerViews(layout, setWidth, setHeight);
        // The casts rely on the types buildBannerViews stores under these keys.
        ImageView mainImage = (ImageView)viewMap.get("background");
        VideoPlayer videoPlayer = (VideoPlayer)viewMap.get("videoPlayer");
        ImageView loadingImage = (ImageView)viewMap.get("loading");

        BannerViewBinder viewBinder = new BannerViewBinder.Builder(0)
                .mainImageId(mainImage.getId())
                .videoPlayerId(videoPlayer.getId())
                .loadingId(loadingImage.getId())
                .build();

        return viewBinder;
    }

    /**
     * Create recycler, banner binder of interior overall size on devices' size.
     * Banner is completed as follows.<br>
     * <code>Relative Layout</code> - MainImage / Video Player / Loading Image View<br>
     * @param layout banner ad layout
     * @param setWidth intent banner width
     * @param setHeight intent banner height
     * @return <code>RecyclerBannerViewBinder</code>
     */
    public static RecyclerBannerViewBinder createRecyclerBannerBinder(
            RelativeLayout layout, int setWidth, int setHeight ) {
        // Builds the same view tree and reads the same IDs as createBannerBinder; only the binder
        // class differs.
        HashMap<String, View> viewMap = buildBannerViews(layout, setWidth, setHeight);
        ImageView mainImage = (ImageView)viewMap.get("background");
        VideoPlayer videoPlayer = (VideoPlayer)viewMap.get("videoPlayer");
        ImageView loadingImage = (ImageView)viewMap.get("loading");

        // create recycler binder for customize
        RecyclerBannerViewBinder viewBinder = new RecyclerBannerViewBinder.Builder(0)
                .mainImageId(mainImage.getId())
                .videoPlayerId(videoPlayer.getId())
                .loadingId(loadingImage.getId())
                .build();

        return viewBinder;
    }

    /**
     * Create card ADN view(Call to Action text view, Video player, count down text view)
     * of interior overall size on devices' size, especially in <code>CardViewBinder</code>.
     * Use by {@link #createCardBinder(RelativeLayout, int, int)}
     * and {@link #createRecyclerCardBinder(RelativeLayout, int, int)}.
     * Ad views get their IDs here and a default loading image is added.<br>
     *
     * Example of return map information, structure should be maintained.
     * <code>
     *     {
     *          "action" : textview,
     *          "videoPlayer" : videoPlayer,
     *          "loading" : imageview,
     *          "countDown" : textview,
     *     }
     * </code>
     *
     * @param layout ADN card layout
     * @param setWidth intent ad's width
     * @param setHeight intent ad's height
     * @return <code>HashMap</code> Separately, this function doesn't return view's object itself
     * but hashmap that contains all the views in individual.
     */
    private static HashMap<String, View> buildCardViews(RelativeLayout layout, int setWidth,
            int setHeight ) {
        // The card's sizes come from computeBannerSize in pixels and are turned into whole dp for
        // the interpolate bands. Of the views created, the player, the call-to-action text, the
        // count-down text and the loading image are added to the layout and returned.
        Logger.debug(TAG, "buildRecyclerCardLayout");

        Context context = layout.getContext();
        // Density is used both to turn pixel sizes into dp and to turn interpolated dp values back
        // into pixels.
        float dpi = CommonUtils.getDensity(layout.getContext());
        // create view
        TextView title = new TextView(context);
        TextView subtitle = new TextView(context);
        RoundedCornerTextView action = new RoundedCornerTextView(context);
        ImageView iconImage = new ImageView(context);
        VideoPlayer videoPlayer = new VideoPlayer(context);
        TextView countDownText = new TextView( layout.getContext() );
        RelativeLayout expandLayout = new RelativeLayout( layout.getContext() );
        ImageView expandButton = new ImageView( layout.getContext() );
        LinearLayout textLayout = new LinearLayout(context);

        // set views' ID
        title.setId(CommonUtils.generateViewId());
        subtitle.setId(CommonUtils.generateViewId());
        action.setId(CommonUtils.generateViewId());
        iconImage.setId(CommonUtils.generateViewId());
        videoPlayer.setId(CommonUtils.generateViewId());
        countDownText.setId( CommonUtils.generateViewId() );
        expandLayout.setId( CommonUtils.generateViewId() );
        expandButton.setId( CommonUtils.generateViewId() );
        textLayout.setId(CommonUtils.generateViewId());

        // set adn card & video size
        Pair<Integer, Integer> cardSize = computeBannerSize(context, setWidth, setHeight);
        // The card box is in pixels, e.g. 1080 x 1920 at density 3 gives 1080 x 607, which is 360
        // x 202 dp.
        int cardWidth = cardSize.first;
        int cardHeight = cardSize.second;
        // Truncated to whole dp. widthDp picks the interpolate band, e.g. 360 dp falls in the 340
        // to 600 band, so medium values are used unchanged.
        int widthDp = (int)(cardWidth / dpi);
        int heightDp = (int)(cardHeight / dpi);

        // The player fills the whole card box and is centred horizontally in the layout, with its
        // top at the layout's top.
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
                cardWidth, cardHeight);
        RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams expandButtonParams = new RelativeLayout.LayoutParams(
                cardWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, 0.7f);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, 0.3f);
        RelativeLayout.LayoutParams countDownLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams expandButtonLayoutParams = new RelativeLayout.LayoutParams(
                (int) (interpolate(widthDp, heightDp, 0.0f, 45.0f, 50.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 45.0f, 50.0f) * dpi));
        RelativeLayout.LayoutParams expandImageLayoutParams = new RelativeLayout.LayoutParams(
                (int) (interpolate(widthDp, heightDp, 0.0f, 21.0f, 23.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 19.0f, 21.0f) * dpi) );

        textLayout.setBackgroundColor(Color.parseColor("#af000000"));
        textLayout.setOrientation(LinearLayout.VERTICAL);

        action.setStrokeWidth(1.0f);
        action.setStrokeColor(Color.parseColor("#FFFFFF"));
        action.setSolidColor(Color.parseColor("#C0000000"));
        action.setRadius(interpolate(widthDp, heightDp, 0.0f, 5.0f, 6.0f));
        // Padding goes to setPadding, which takes pixels, without multiplying by dpi, unlike the
        // margins below. In the medium band this is 12 px left and right and 10 px top and bottom.
        // The text size goes to setTextSize(float), which is in sp.
        action.setPadding(
                (int) interpolate(widthDp, heightDp, 0.0f, 12.0f, 15.0f),
                (int) interpolate(widthDp, heightDp, 0.0f, 10.0f, 11.0f),
                (int) interpolate(widthDp, heightDp, 0.0f, 12.0f, 15.0f),
                (int) interpolate(widthDp, heightDp, 0.0f, 10.0f, 11.0f));
        action.setGravity(Gravity.CENTER);
        action.setTextSize(interpolate(widthDp, heightDp, 0.0f, 13.0f, 14.0f));
        action.setTextColor(Color.parseColor("#FFFFFF"));

        // setFilters replaces any earlier filters on the button, so CharacterInputFilter built
        // with 14 is the only one applied to the text set later.
        action.setFilters( new InputFilter[] {
                new CharacterInputFilter( 14 ) } );
        // Count-down text is 12 sp in the medium band, 13 sp from 600 dp, scaled down in the 155
        // to 340 ramp.
        countDownText.setTextSize( interpolate(widthDp, heightDp,0.0f, 12.0f, 13.0f) );
        countDownText.setTextColor( Color.parseColor("#FFFFFF") );

        title.setFilters(new InputFilter[] {new CharacterInputFilter(40, true)});

        videoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        expandButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, videoPlayer.getId());
        expandButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // The call-to-action sits at the top of the layout with its right edge on the player's
        // right edge. It is inset 8 dp, or 12 dp from 600 dp, on top and right, e.g. 24 px at
        // density 3 in the medium band.
        actionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        actionLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, videoPlayer.getId());
        actionLayoutParams.setMargins(
                0, (int) (interpolate(widthDp, heightDp, 0.0f, 8.0f, 12.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 8.0f, 12.0f) * dpi), 0);

        // Count-down text is pinned to the player's bottom-left corner with the same 8 or 12 dp
        // inset. At 200 dp wide the ramp gives 200 / 340 x 8, about 4.7 dp.
        countDownLayoutParams.setMargins(
                (int) (interpolate(widthDp, heightDp, 0.0f,  8.0f, 12.0f) * dpi), 0, 0,
                (int) (interpolate(widthDp, heightDp, 0.0f, 8.0f, 12.0f) * dpi));
        countDownLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, videoPlayer.getId() );
        countDownLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, videoPlayer.getId() );

        expandImageLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE );
        expandImageLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE );
        expandButtonLayoutParams.setMargins(
                0, 0,
                (int) (interpolate(widthDp, heightDp, 0.0f, 8.0f, 12.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 8.0f, 12.0f) * dpi));
        expandButtonLayoutParams.addRule( RelativeLayout.ALIGN_RIGHT, videoPlayer.getId() );
        expandButtonLayoutParams.addRule( RelativeLayout.ABOVE, textLayout.getId() );

        // Mute margins and size are handed to VideoPlayer in pixels using the same width bands.
        // The first two margin values get the 8 or 12 dp inset and the last two are 0.
        videoPlayer.setMuteMargin(
                (int) (interpolate(widthDp, heightDp, 0.0f, 8.0f, 12.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 8.0f, 12.0f) * dpi),
                0, 0 );
        videoPlayer.setMuteSize(
                (int) (interpolate(widthDp, heightDp, 0.0f, 19.0f, 21.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 17.0f, 19.0f) * dpi) );
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(15.0f);
        title.setSingleLine(true);
        title.setLines(1);
        subtitle.setGravity(Gravity.CENTER);
        subtitle.setTextColor(Color.WHITE);
        subtitle.setTextSize(10.0f);
        subtitle.setSingleLine(true);
        subtitle.setLines(1);
        textLayout.setGravity(Gravity.CENTER);
        textLayout.setMinimumHeight((int) (40 * dpi));
        textLayout.addView(title, titleParams);
        textLayout.addView(subtitle, subtitleParams);
        // Add order sets drawing order: the player first, then the call-to-action and the
        // count-down text over it.
        layout.addView( videoPlayer, videoLayoutParams );
        layout.addView( action, actionLayoutParams );
        layout.addView( countDownText, countDownLayoutParams );

        // 기본 카드 배너 이미지 설정
        ImageView loadingImage = new ImageView(context);
        loadingImage.setId(CommonUtils.generateViewId());
        // The card placeholder is added after the player, call-to-action and count-down, so it
        // draws over all three. It takes the full card box, centred vertically.
        loadingImage.setImageBitmap( ResFinder.getBitmapFromResPool("default_no_card.png") );
        loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                cardWidth, cardHeight );
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout.addView(loadingImage, loadingParams);

        // The keys action, videoPlayer, loading and countDown are the ones both card binder
        // builders use to read the IDs they record.
        HashMap<String, View> viewMap = new HashMap<>();
        viewMap.put("action", action);
        viewMap.put("videoPlayer", videoPlayer);
        viewMap.put("loading", loadingImage);
        viewMap.put("countDown", countDownText);

        return viewMap;
    }

    /**
     * Create ADN card binder of interior overall size on devices' size.
     * Card is completed as follows.
     * <code>Relative Layout</code> - Action (Call to action text) / Video Player /
     * Count down text / Loading Image View<br>
     * @param layout card ad layout
     * @param setWidth intent card width
     * @param setHeight intent card height
     * @return <code>CardViewBinder</code>
     */
    public static CardViewBinder createCardBinder(
            RelativeLayout layout, int setWidth, int setHeight ) {
        // Builds the card views into the caller's layout. The binder is filled from the
        // call-to-action, player, loading and count-down views only.
        HashMap<String, View> viewMap = buildCardViews(layout, setWidth, setHeight);
        TextView title = (TextView)viewMap.get("title");
        TextView subtitle = (TextView)viewMap.get("subtitle");
        TextView action = (TextView)viewMap.get("action");
        ImageView iconImage = (ImageView)viewMap.get("iconImage");
        VideoPlayer videoPlayer = (VideoPlayer)viewMap.get("videoPlayer");
        ImageView loadingImage = (ImageView)viewMap.get("loading");
        TextView countDownText = (TextView)viewMap.get("countDown");
        ViewGroup expandLayout = (ViewGroup)viewMap.get("expandLayout");
        ImageView expandButton = (ImageView)viewMap.get("expand");

        // create card binder for customize
        CardViewBinder viewBinder = new CardViewBinder.Builder(0)
                .callToActionId(action.getId())
                .videoPlayerId(videoPlayer.getId())
                .loadingId(loadingImage.getId())
                .countDownId(countDownText.getId())
                .build();

        return viewBinder;
    }

    /**
     * Create ADN recycler view of interior overall size on devices' size, especially in
     * <code>CardViewBinder</code>.
     * @param layout RelativeLayout containing adn recycler ad view
     * @param setWidth intent recycler width
     * @param setHeight intent recycler height
     * @return <code>RecyclerCardViewBinder</code>
     */
    public static RecyclerCardViewBinder createRecyclerCardBinder(
            RelativeLayout layout, int setWidth, int setHeight ) {
        // Builds the same card view tree as createCardBinder; only the binder class differs.
        HashMap<String, View> viewMap = buildCardViews(layout, setWidth, setHeight);
        ImageView mainImage = (ImageView)viewMap.get("mainImage");
        TextView title = (TextView)viewMap.get("title");
        TextView subtitle = (TextView)viewMap.get("subtitle");
        TextView action = (TextView)viewMap.get("action");
        ImageView iconImage = (ImageView)viewMap.get("iconImage");
        VideoPlayer videoPlayer = (VideoPlayer)viewMap.get("videoPlayer");
        ImageView loadingImage = (ImageView)viewMap.get("loading");
        TextView countDownText = (TextView)viewMap.get("countDown");
        ViewGroup expandLayout = (ViewGroup)viewMap.get("expandLayout");
        ImageView expandButton = (ImageView)viewMap.get("expand");

        // create recycler binder for customize
        RecyclerCardViewBinder viewBinder = new RecyclerCardViewBinder.Builder(0)
                .callToActionId(action.getId())
                .videoPlayerId(videoPlayer.getId())
                .loadingId(loadingImage.getId())
                .countDownId(countDownText.getId())
                .build();

        return viewBinder;
    }

    /**
     * Create ADN interstitial binder of interior overall size on devices' size.<br>
     * Interstitial ad brief structure - main image / video player / count down text.
     * @param layout interstitial ad layout
     * @param setWidth intent interstitial ad width
     * @param setHeight intent interstitial ad height
     * @return <code>InterstitialViewBinder</code>
     */
    public static InterstitialViewBinder createInterstitialBinder(
            RelativeLayout layout, int setWidth, int setHeight ) {
        // Does not use computeVideoSize or computeBannerSize. The main image takes setWidth x
        // setHeight exactly, and the player is a little narrower and takes its own height.
        float dpi = CommonUtils.getDensity(layout.getContext());

        // Declared as View so the instanceof checks below choose the styling by runtime type; as
        // constructed here it takes the RoundedCornerImageView branch.
        View mainImage = new RoundedCornerImageView( layout.getContext() );
        VideoPlayer videoPlayer = new VideoPlayer( layout.getContext() );
        RoundedCornerTextView actionText = new RoundedCornerTextView( layout.getContext() );
        TextView countDownText = new TextView( layout.getContext() );

        mainImage.setId( CommonUtils.generateViewId() );
        videoPlayer.setId( CommonUtils.generateViewId() );
        actionText.setId( CommonUtils.generateViewId() );
        countDownText.setId( CommonUtils.generateViewId() );

        int imageWidthExtra = (int) (((1 + 1) * dpi) * 1);        // 양쪽 padding
        // Two dp are taken off the width for the player, one per side, e.g. 6 px at density 3, so
        // a 900 px image gets an 894 px player.
        int widthPixel = setWidth - imageWidthExtra;

        // The interpolate bands come from the whole interstitial size in dp, e.g. 900 px at
        // density 3 is 300 dp, in the ramp band, so medium values are scaled by 300 / 340.
        int widthDp = (int)(setWidth / dpi);
        int heightDp = (int)(setHeight / dpi);

        actionText.setStrokeWidth(1.0f);
        actionText.setStrokeColor(Color.parseColor("#FFFFFF"));
        actionText.setSolidColor(Color.parseColor("#C0000000"));
        actionText.setRadius(interpolate(widthDp, heightDp, 0.0f, 5.0f, 6.0f));
        // Pixel padding with no dpi factor: 18 px left and right and 9 px top and bottom in the
        // medium band, 22 and 10 from 600 dp.
        actionText.setPadding(
                (int) interpolate(widthDp, heightDp, 0.0f, 18.0f, 22.0f),
                (int) interpolate(widthDp, heightDp, 0.0f, 9.0f, 10.0f),
                (int) interpolate(widthDp, heightDp, 0.0f, 18.0f, 22.0f),
                (int) interpolate(widthDp, heightDp, 0.0f, 9.0f, 10.0f));
        actionText.setGravity(Gravity.CENTER);
        actionText.setTextSize(interpolate(widthDp, heightDp, 0.0f, 13.0f, 14.0f));
        actionText.setTextColor(Color.parseColor("#FFFFFF"));
        actionText.setFilters( new InputFilter[] {
                new CharacterInputFilter( 14 ) } );

        // Stroke, radius and centre crop are set through the concrete type. The radius is 6 in the
        // medium band and 8 from 600 dp.
        if ( mainImage instanceof  RoundedCornerImageView ) {
            RoundedCornerImageView roundedCornerImageView = (RoundedCornerImageView)mainImage;
            roundedCornerImageView.setStrokeWidth(1.0f);
            roundedCornerImageView.setStrokeColor( Color.WHITE );
            roundedCornerImageView.setRadius( interpolate(widthDp, heightDp, 0.0f, 6.0f, 8.0f) );
            roundedCornerImageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
        }
        else if ( mainImage instanceof GifView ) {
            GifView gifImageView = (GifView)mainImage;
            gifImageView.setStrokeWidth(1.0f);
            gifImageView.setStrokeColor( Color.WHITE );
            gifImageView.setRadius( interpolate(widthDp, heightDp, 0.0f, 6.0f, 8.0f) );
            gifImageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
        }

        countDownText.setTextSize( interpolate(widthDp, heightDp,0.0f, 12.0f, 13.0f) );
        countDownText.setTextColor( Color.parseColor("#FFFFFF") );

        // create layout params for views
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( setWidth, setHeight );
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams( widthPixel,
                ViewGroup.LayoutParams.WRAP_CONTENT );
        RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams countDownLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // ALIGN_TOP on the image plus this top margin puts the player two fifths of the width
        // below the image's top, e.g. 360 px down on a 900 px wide interstitial.
        videoLayoutParams.setMargins( 0, (setWidth * 2) / 5, 0, 0);
        videoLayoutParams.addRule( RelativeLayout.ALIGN_TOP, mainImage.getId() );
        videoLayoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );

        layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );

        actionLayoutParams.addRule( RelativeLayout.ALIGN_BOTTOM, mainImage.getId() );
        actionLayoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
        actionLayoutParams.setMargins( 0, 0, 0,
                (int) (interpolate(widthDp, heightDp, 0.0f, 22.0f, 27.0f) * dpi));

        countDownLayoutParams.setMargins(
                (int)(interpolate(widthDp, heightDp, 0.0f,  8.0f, 12.0f) * dpi), 0, 0,
                (int)(interpolate(widthDp, heightDp, 0.0f, 8.0f, 12.0f) * dpi) );
        // Count-down text takes the image's left edge but the player's bottom edge, inset 8 or 12
        // dp by band.
        countDownLayoutParams.addRule( RelativeLayout.ALIGN_LEFT, mainImage.getId() );
        countDownLayoutParams.addRule( RelativeLayout.ALIGN_BOTTOM, videoPlayer.getId() );

        // The second mute margin uses 6 or 10 dp, while the first uses 8 or 12 dp.
        videoPlayer.setMuteMargin(
                (int)(interpolate(widthDp, heightDp, 0.0f, 8.0f, 12.0f) * dpi),
                (int)(interpolate(widthDp, heightDp, 0.0f, 6.0f, 10.0f) * dpi),
                0, 0 );
        videoPlayer.setMuteSize(
                (int)(interpolate(widthDp, heightDp, 0.0f, 19.0f, 21.0f) * dpi),
                (int)(interpolate(widthDp, heightDp, 0.0f, 17.0f, 19.0f) * dpi) );

        // add views to layout
        layout.addView( mainImage, layoutParams );
        // The image is added first, so the player draws over the lower part of it and the
        // count-down draws over both.
        layout.addView( videoPlayer, videoLayoutParams );
        layout.addView( countDownText, countDownLayoutParams );

        // create interstitial binder for customize
        InterstitialViewBinder viewBinder = new InterstitialViewBinder.Builder(0)
                .mainImageId(mainImage.getId())
                .videoPlayerId(videoPlayer.getId())
                .countDownId( countDownText.getId() )
                .build();

        return viewBinder;
    }

    /**
     * Show Interstitial ad view with information and layout defined in {@link InterstitialRequest}.<br>
     * See {@link #createInterstitialBinder(RelativeLayout, int, int)} for detailed information
     * about Interstitial ad layout.
     * @param context caller context
     * @param layout interstitial container layout
     * @param widthPixel Interstitial ad width
     * @param heightPixel Interstitial ad height
     * @param requestInfo contains information for interstitial ad layout
     *                  {@link InterstitialRequest}
     * @return adn view holder to handle video ad view, actually return <code>InterstitialViewHolder</code>.
     */
    public static InterstitialViewHolder showInterstitialAd(
            Context context, RelativeLayout layout, int widthPixel, int heightPixel, InterstitialRequest requestInfo ) {
        // 값 추출
        AdObject closeAd = requestInfo.previousAd;
        // Every option is read directly from the request's private fields, which the enclosing
        // class may access. closeAction, the count-down format, the count-down time and the
        // listener may still hold their builder defaults of null, null, 0 and null.
        AdObject adObject = requestInfo.adObject;
        AdRenderer adRenderer = requestInfo.renderer;
        Runnable closeAction = requestInfo.closeAction;
        String countDownTextFormat = requestInfo.countDownFormat;
        long countDownTimeMills = requestInfo.countDownMillis;
        DelayedShowCloseListener delayedShowCloseListener
                = requestInfo.closeListener;

        // A previous ad is cleaned only when the container still has a child to hand to the
        // renderer. It is then released through CentralManager unless it is the same object as the
        // new ad, so showing the same ad again does not release it.
        if(layout.getChildAt(0) != null && closeAd != null) {
            adRenderer.cleanAdView( layout.getChildAt( 0 ), closeAd );
            if(closeAd != adObject) {
                CentralManager.getInstance().releaseAd(closeAd);
            }
        }
        // The container is emptied and hidden. It becomes visible again only in
        // BannerRenderListener after a render that yields a tagged view, so otherwise it stays
        // hidden.
        layout.removeAllViews();
        layout.setVisibility( View.GONE );

        // size logic에 따른 설정
        if ( widthPixel > heightPixel ) {
            widthPixel = (int) ( ( ( (float)heightPixel / widthPixel ) * heightPixel ) );
        }

        float dpi = CommonUtils.getDensity(layout.getContext());
        Pair<Integer,Integer> layoutSize = new Pair<>(widthPixel, heightPixel);
        // The ad view is 30 dp narrower than the box and 47 dp shorter: 20 dp come off first and
        // 27 dp more after that. For example, 1080 x 1920 at density 3 gives 990 px wide, an
        // available height of 1860 and an ad height of 1779.
        int adViewWidth = layoutSize.first - (int) (dpi * 30.0f);
        int availableHeight = layoutSize.second - (int) (dpi * 20.0f);
        int adViewHeight = availableHeight - (int) (((dpi * 20) + (dpi * 7.0f)) * 1);

        // heightDp is taken from the available height, not the ad height. In the example widthDp
        // is 330, which is in the ramp band, so the close button is 330 / 340 x 16, about 15.5 dp.
        int widthDp = (int)(adViewWidth / dpi);
        int heightDp = (int)(availableHeight / dpi);

        // The cast requires the context to be an Activity, otherwise it throws ClassCastException.
        // The renderer gets the computed ad size as its spec.
        View adView = adRenderer.createAdView((Activity) context, layout, new AdInterstitialSpec(adViewWidth, adViewHeight));
        // -1 is View.NO_ID. The view needs a real ID because the close button and count-down rules
        // below align to it.
        if ( adView.getId() == -1 ) {
            adView.setId( CommonUtils.generateViewId() );
        }
        // Read before loading starts. A tag of any other type throws ClassCastException here, and
        // a null tag is returned to the caller as null.
        InterstitialViewHolder viewHolder = (InterstitialViewHolder)adView.getTag();

        // 카운트 다운, 닫기 버튼을 추가한다.
        ImageView closeButton = new ImageView( layout.getContext() );
        TextView countDownText = new TextView( layout.getContext() );
        closeButton.setId( CommonUtils.generateViewId() );
        countDownText.setId( CommonUtils.generateViewId() );
        closeButton.setImageBitmap( ResFinder.getBitmapFromResPool("ic_close.png") );
        // The size is truncated to an int before use, e.g. 11 x 330 / 340 = 10.67 sp becomes 10.
        countDownText.setTextSize( (int)(interpolate(widthDp, heightDp, 0.0f, 11.0f, 12.0f)) );
        countDownText.setTextColor( Color.parseColor("#FFFFFF") );

        // 레이아웃 설정
        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                adViewWidth, adViewHeight );
        // The close button is a square of 16 dp in the medium band, 20 dp from 600 dp, converted
        // to pixels.
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                (int) (interpolate(widthDp, heightDp, 0.0f, 16.0f, 20.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 16.0f, 20.0f) * dpi) );
        RelativeLayout.LayoutParams countDownLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );
        // The ad view is placed below the close button only when a close button will actually be
        // added. It always carries CENTER_IN_PARENT as well.
        if ( closeAction != null ) {
            adViewLayoutParams.addRule( RelativeLayout.BELOW, closeButton.getId() );
        }
        adViewLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE );
        // The close button is at the top of the container with its right edge on the ad view's
        // right edge. Its margins are 8 or 10 dp on top and 6 or 7 dp on the right and bottom.
        closeLayoutParams.setMargins( 0,
                (int) (interpolate(widthDp, heightDp, 0.0f, 8.0f, 10.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 6.0f, 7.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 6.0f, 7.0f) * dpi) );
        closeLayoutParams.addRule( RelativeLayout.ALIGN_RIGHT, adView.getId() );
        closeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE );
        // The count-down text goes above the ad view at its right edge with the same margins, in
        // the corner where the close button appears.
        countDownLayoutParams.setMargins( 0,
                (int) (interpolate(widthDp, heightDp, 0.0f, 8.0f, 10.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f, 6.0f, 7.0f) * dpi),
                (int) (interpolate(widthDp, heightDp, 0.0f,6.0f, 7.0f) * dpi) );
        countDownLayoutParams.addRule( RelativeLayout.ABOVE, adView.getId() );
        countDownLayoutParams.addRule( RelativeLayout.ALIGN_RIGHT, adView.getId() );
        // adView is added first after the container was emptied, which makes it child 0;
        // BannerRenderListener relies on this when loading finishes.
        layout.addView( adView, adViewLayoutParams );
        if ( closeAction != null ) {
            layout.addView( closeButton, closeLayoutParams );
        }
        layout.addView( countDownText, countDownLayoutParams );

        // The count-down starts invisible. Only startCountDown shows it, and that runs only when
        // closeAction is set and the count-down time is nonzero.
        countDownText.setVisibility( View.INVISIBLE );
        // The close button's hit area grows by half its size on each side, e.g. a 48 px button
        // gets a 96 px square touch area.
        setExpandedTouchArea(layout, closeButton, closeLayoutParams.width / 2,
                closeLayoutParams.height / 2);

        // start to load and process ad
        AdResourceSpec.Spec spec = new AdResourceSpec.Spec( widthPixel, heightPixel);
        // The spec is stored under the ad's placement ID before the load is started.
        CentralManager.getInstance().setResourceSpec( adObject.getPlaceId(), spec );
        adObject.cancelLoadResources( context );
        // BannerRenderListener holds the container only weakly, so a pending load does not keep a
        // discarded container alive.
        adObject.loadResources( context , new BannerRenderListener(adRenderer, layout) );

        // The click handler and the countdown exist only when there is a close action; without one
        // the button is never added to the layout.
        if ( closeAction != null ) {
            closeButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAction.run();
                }
            });
            // Started after the click listener is attached. The button stays disabled and
            // invisible until the countdown ends.
            startCountDown( context, closeButton, countDownText,
                    countDownTextFormat, countDownTimeMills,
                    delayedShowCloseListener );
        }

        // Returned before resources finish loading; the views behind the holder are filled in
        // later by the listener.
        return viewHolder;
    }

    // method to use count down
    private static void startCountDown(
            Context context, ImageView closeButton,
            TextView countDownText, String countDownTextFormat,
            long timeMills, DelayedShowCloseListener listener ) {
        // A null button or a zero duration skips the countdown entirely, leaving the button
        // enabled and visible as it was created.
        if ( closeButton == null || timeMills == 0 ) {
            return;
        }

        // The button is both disabled and hidden so it can't be clicked while the countdown runs.
        closeButton.setEnabled( false );
        closeButton.setVisibility( View.INVISIBLE );
        if ( countDownText != null ) {
            // Shows whole seconds rounded down, e.g. 5000 ms shows 5. The format must contain a
            // conversion that accepts a long, and a null format makes String.format throw
            // NullPointerException.
            countDownText.setText( String.format( Locale.US, countDownTextFormat, (timeMills / 1000) ));
            countDownText.setVisibility( View.VISIBLE );
        }
        // Ticks run on the main looper because they change views, and the first tick runs 500 ms
        // from now.
        final Handler handler = new Handler( Looper.getMainLooper() );
        // The start time is taken now, so the deadline is this call's time plus timeMills, not the
        // first tick's time plus timeMills.
        handler.postDelayed( new CountDownRunnable( handler, closeButton,
                countDownText, countDownTextFormat, System.currentTimeMillis(),
                timeMills, listener ), 500 );
    }

    // method to expand area
    public static void setExpandedTouchArea(
            final View mainView, final View expandedView,
            final int expandedWidth, final int expandedHeight ) {
        // Deferred with post so the hit rectangle is read on a later turn of the view's message
        // queue rather than immediately.
        mainView.post(new Runnable() {

            @Override
            public void run() {
                Rect outerRect = new Rect();
                // getHitRect gives the bounds in the parent's coordinates, so expandedView must be
                // a direct child of mainView for the rectangle to match mainView's touch
                // coordinates; in showInterstitialAd it is.
                expandedView.getHitRect( outerRect );

                // Each side grows by the given amount, e.g. a button at 900..960 x 30..90 with 30
                // px each way becomes 870..990 x 0..120.
                outerRect.left -= expandedWidth;
                outerRect.right += expandedWidth;
                outerRect.top -= expandedHeight;
                outerRect.bottom += expandedHeight;

                // A view holds one TouchDelegate, so this replaces any delegate mainView already
                // had.
                mainView.setTouchDelegate( new TouchDelegate( outerRect, expandedView ) );
            }
        });
    }

    /**
     * Countdown callbacks: onStart fires when the CountDownRunnable is created, onMiddle on each
     * 500 ms tick before the deadline, and onEnd once, when the close button is revealed.
     */
    public interface DelayedShowCloseListener {
        void onStart();
        void onMiddle();
        void onEnd();
    }

    // handler to check count down
    private static class CountDownRunnable implements Runnable {
        /**
         * One instance reposts itself on handler every 500 ms until the clock passes processTime +
         * timeMills. It holds the button and text strongly for as long as it keeps posting.
         */
        private final Handler handler;
        private final ImageView closeButton;
        private final TextView countDownText;
        private final String countDownTextFormat;
        /**
         * The start time from startCountDown in wall-clock milliseconds; the deadline is this
         * value plus timeMills.
         */
        private final long processTime;
        private final long timeMills;
        private final DelayedShowCloseListener listener;

        CountDownRunnable(
                Handler handler, ImageView closeButton,
                TextView countDownText, String countDownTextFormat,
                long startTime, long timeMills, DelayedShowCloseListener listener ) {
            this.handler = handler;
            this.closeButton = closeButton;
            this.countDownText = countDownText;
            this.countDownTextFormat = countDownTextFormat;
            this.processTime = startTime;
            this.timeMills = timeMills;
            this.listener = listener;

            // onStart fires here in the constructor, so it runs inside startCountDown before the
            // first tick is posted.
            if ( this.listener != null ) {
                this.listener.onStart();
            }
        }

        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // The clock must be strictly past the deadline. With 5000 ms starting at t, a tick
            // exactly at t+5000 still counts down, and the next tick after it ends the countdown.
            if ( currentTime > (processTime + timeMills) ) {
                // Re-enables and shows the button, hides the text and calls onEnd. It does not
                // post again, which ends the loop.
                closeButton.setEnabled( true );
                closeButton.setVisibility( View.VISIBLE );

                if ( countDownText != null ) {
                    countDownText.setVisibility( View.INVISIBLE );
                }

                if ( listener != null ) {
                    listener.onEnd();
                }
            } else {
                if ( countDownText != null ) {
                    // Remaining time is shown in whole seconds rounded down, e.g. 3800 ms left
                    // shows 3, and the last second shows 0.
                    long countDownMills =
                            (processTime + timeMills) - currentTime;

                    countDownText.setText( String.format(
                            Locale.US, countDownTextFormat,
                            (countDownMills / 1000)) );
                    countDownText.setVisibility( View.VISIBLE );
                }

                if ( listener != null ) {
                    listener.onMiddle();
                }
                // Each tick recomputes the remaining time from the clock, so a late tick does not
                // make the display drift.
                handler.postDelayed( this, 500 );
            }
        }
    }

    // render handler to deliver ADN view to processing window
    private static class BannerRenderListener implements AdObject.LoadListener {
        /**
         * Renders the interstitial view when loading finishes. The renderer is held strongly and
         * the container only weakly.
         */
        private final AdRenderer adRenderer;
        private final WeakReference<View> mainLayoutRef;

        BannerRenderListener(
                AdRenderer adRenderer, View mainLayout ) {
            this.adRenderer = adRenderer;
            this.mainLayoutRef = new WeakReference<>( mainLayout );
        }

        @Override
        public void onFinished(AdObject parent, HashMap<String, Bitmap> loads) {
            // If the container has been garbage-collected, or there is no renderer, the result is
            // dropped and nothing is shown.
            final RelativeLayout layout = (RelativeLayout)mainLayoutRef.get();
            if ( layout != null && adRenderer != null ) {
                // Child 0 is the ad view showInterstitialAd added first. The renderer fills it and
                // collects the views to register as clickable into cntBtn.
                View adView = layout.getChildAt( 0 );
                ArrayList<View> cntBtn = new ArrayList<>();
                adRenderer.renderAdView( adView, parent, cntBtn, loads );

                // 결과 응답 콜백
                if ( adView.getTag() == null ) {
                    return;
                }
                // The tag must be a BaseViewHolder. Its layoutView, cast to ViewGroup, is what
                // CentralManager registers along with the clickable list.
                BaseViewHolder holder = (BaseViewHolder)adView.getTag();
                if ( holder != null ) {
                    CentralManager.getInstance().registerView( parent,
                            (ViewGroup) holder.layoutView, cntBtn );
                }

                // The container is made visible only after registration, then the ad is reported
                // as shown.
                layout.setVisibility( View.VISIBLE );
                CentralManager.getInstance().notifyAdShown(parent);
            }
        }
    }

    /**
     * 인터스티셜 광고 보여주기에 필요한 정보를 가지고 있는 요청 Parameter<br><br>
     *
     * <p>
     * Builder로 동작하며 Setter를 통해 각 정보들을 설정한다. <br><br>
     *
     * <ul>
     *     <li>previousAd...........Ad object shown before, cleaned from the layout</li>
     *     <li>adObject.............ADN ad object</li>
     *     <li>renderer.............Renderer to make output for ad view</li>
     *     <li>closeAction..........Close action when the button on Interstitial ad is clicked</li>
     *     <li>countDownFormat......Format of the count down text</li>
     *     <li>countDownMillis......Delay before the close button is shown</li>
     *     <li>closeListener........Listener of the delayed close button</li>
     * </ul>
     * </p>
     */
    final static class InterstitialRequest {
        /**
         * These fields are read directly by showInterstitialAd, which as the enclosing class may
         * access them; nothing changes them after construction.
         */
        private AdObject previousAd;
        private AdObject adObject;
        private AdRenderer renderer;

        private Runnable closeAction;
        private String countDownFormat;
        private long countDownMillis;
        private DelayedShowCloseListener closeListener;

        /**
         * Copies every value from the builder, so later builder changes don't affect a request
         * that is already built.
         */
        InterstitialRequest(Builder builder) {
            this.previousAd = builder.previousAd;
            this.adObject = builder.adObject;
            this.renderer = builder.renderer;

            this.closeAction = builder.closeAction;
            this.countDownFormat = builder.countDownFormat;
            this.countDownMillis = builder.countDownMillis;
            this.closeListener = builder.closeListener;
        }

        final static class Builder {
            /**
             * The previous ad, new ad and renderer come through the constructor. The close options
             * default so that there is no close button and no countdown.
             */
            private AdObject previousAd;
            private AdObject adObject;
            private AdRenderer renderer;

            private Runnable closeAction;
            private String countDownFormat;
            private long countDownMillis;
            private DelayedShowCloseListener closeListener;

            Builder( AdObject previousAd, AdObject adObject, AdRenderer render ) {
                this.previousAd = previousAd;
                this.adObject = adObject;
                this.renderer = render;
                this.closeAction = null;
                this.countDownFormat = null;
                this.countDownMillis = 0L;
                this.closeListener = null;
            }

            /**
             * Each setter returns this so calls can be chained before build(). A null close action
             * means the close button is never added.
             */
            final Builder setCloseAction( Runnable closeAction ){
                this.closeAction = closeAction;
                return this;
            }

            final Builder setCountDownFormat( String format ) {
                this.countDownFormat = format;
                return this;
            }

            /**
             * Milliseconds. A value of 0 keeps the close button visible from the start, and a
             * nonzero value also needs a count-down format.
             */
            final Builder setCountDownMillis( long countDownMillis ) {
                this.countDownMillis = countDownMillis;
                return this;
            }

            final Builder setCloseListener(
                    DelayedShowCloseListener closeListener ) {
                this.closeListener = closeListener;
                return this;
            }

            /**
             * Each call creates a new request from the builder's current values.
             */
            InterstitialRequest build() {
                return new InterstitialRequest( this );
            }
        }
    }

    /**
     * Create ADN reward binder of interior overall size on devices' size.<br>
     * Reward ADN brief structure - Video player / main image / count down text.
     * @param layout reward ad layout
     * @param widthPixel intent reward ad width
     * @param heightPixel intent reward ad height
     * @return <code>RewardViewBinder</code>
     */
    public static RewardViewBinder createRewardBinder(
            RelativeLayout layout, int widthPixel, int heightPixel ) {
        // calculate inner variable parameters
        float dpi = CommonUtils.getDensity(layout.getContext());

        // create views
        ImageView mainImage = new ImageView( layout.getContext() );
        // Reward views use fixed values rather than interpolate bands: 13 sp count-down text, 12
        // dp insets and a 14 sp call-to-action.
        VideoPlayer videoPlayer = new VideoPlayer( layout.getContext() );
        TextView countDownText = new TextView( layout.getContext() );
        RoundedCornerTextView callToAction = new RoundedCornerTextView( layout.getContext() );

        // set views' id
        mainImage.setId( CommonUtils.generateViewId() );
        videoPlayer.setId( CommonUtils.generateViewId() );
        countDownText.setId( CommonUtils.generateViewId() );
        callToAction.setId( CommonUtils.generateViewId() );
        // set customized views
        countDownText.setTextSize( 13.0f );
        countDownText.setTextColor( Color.parseColor("#FFFFFF") );
        callToAction.setStrokeWidth(1.0f);
        callToAction.setStrokeColor(Color.parseColor("#FFFFFF"));
        callToAction.setSolidColor(Color.parseColor("#C0000000"));
        callToAction.setRadius(6.0f);
        // setPadding takes pixels, so this 15 by 11 padding does not scale with density, unlike
        // the 12 dp margins below.
        callToAction.setPadding(15, 11, 15, 11);
        callToAction.setGravity(Gravity.CENTER);
        callToAction.setTextSize(14.0f);
        callToAction.setTextColor(Color.parseColor("#FFFFFF"));
        callToAction.setFilters( new InputFilter[] { new CharacterInputFilter( 14 ) } );

        // set layout params
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT );
        RelativeLayout.LayoutParams countDownTextLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The player and main image both fill the layout; FILL_PARENT is the older name for
        // MATCH_PARENT.
        RelativeLayout.LayoutParams mainImageLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT );
        RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT );
        // set layout's align inner variable parameters
        layoutParams.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
        layoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
        // The count-down is inset 12 dp from the player's bottom-left corner, e.g. 36 px at
        // density 3.
        countDownTextLayoutParams.setMargins(
                (int) ( (12 * dpi) * 1 ), 0, 0, (int) ( (12 * dpi) * 1 ) );
        countDownTextLayoutParams.addRule( RelativeLayout.ALIGN_LEFT, videoPlayer.getId() );
        countDownTextLayoutParams.addRule( RelativeLayout.ALIGN_BOTTOM, videoPlayer.getId() );
        actionLayoutParams.addRule( RelativeLayout.ALIGN_RIGHT, mainImage.getId() );
        actionLayoutParams.addRule( RelativeLayout.ALIGN_BOTTOM, mainImage.getId() );
        actionLayoutParams.setMargins(
                0, 0, (int) ( (12 * dpi) * 1 ), (int) ( (12 * dpi) * 1 ) );
        // set inner's video player parameters
        videoPlayer.setMuteMargin(
                (int) ( (12 * dpi) * 1 ), (int) ( (12 * dpi) * 1 ), 0, 0 );

        // add views to layout
        layout.addView( videoPlayer, layoutParams );
        // The player is added first, then the count-down, then the main image. The image draws
        // over both once it is made visible.
        layout.addView( countDownText, countDownTextLayoutParams );
        layout.addView(mainImage, mainImageLayoutParams);

        mainImage.setScaleType( ImageView.ScaleType.CENTER_CROP );
        // The main image starts invisible, so the player shows through. It fills the layout with
        // centre crop.
        mainImage.setVisibility( View.INVISIBLE );

        videoPlayer.enableFitScreen();

        // create reward binder for customize
        RewardViewBinder viewBinder = new RewardViewBinder.Builder(0)
                .mainImageId(mainImage.getId())
                .videoPlayerId(videoPlayer.getId())
                .countDownId(countDownText.getId())
                .build();

        return viewBinder;
    }

    /**
     * Show Reward ad view with information and layout defined in {@link RewardRequest}.<br>
     * See {@link #createRewardBinder(RelativeLayout, int, int)} for detailed information
     * about Reward ad layout.
     * @param context caller context
     * @param layout reward container layout
     * @param widthPixel Reward ad width
     * @param heightPixel Reward ad height
     * @param requestInfo contains information for reward ad layout
     *                  {@link RewardRequest}
     * @return adn view holder to handle video ad view, actually return <code>RewardViewHolder</code>.
     */
    public static RewardViewHolder showRewardAd(
            Context context, RelativeLayout layout, int widthPixel, int heightPixel, RewardRequest requestInfo ) {
        // 값 추출
        AdObject adObject = requestInfo.adObject;
        // The request's private fields are read directly. Orientation and the stuck-to-border flag
        // default to portrait and false in the builder.
        AdRenderer adRenderer = requestInfo.renderer;
        int orientation = requestInfo.orientation;
        boolean isTraceVideoBorder = requestInfo.stuckToBorder;

        // The container is set to fill its parent with RelativeLayout params, which suit a
        // RelativeLayout parent.
        layout.setLayoutParams( new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT) );
        // The container is emptied and hidden until RewardRenderListener shows it after rendering.
        layout.removeAllViews();
        layout.setVisibility( View.GONE );

        float dpi = CommonUtils.getDensity(layout.getContext());
        // The screen size comes from the shared device info, in pixels, not from the container.
        int screenWidth = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
        int screenHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();

        // size logic에 따른 설정
        if ( orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
            // get pixel information
            int maxWidth = Math.max( screenWidth, screenHeight );
            // For a landscape ad the longer side becomes the width whatever the current rotation,
            // e.g. 1080 x 1920 becomes 1920 x 1080. Other orientations keep the reported size.
            screenHeight = Math.min( screenWidth, screenHeight );
            screenWidth = maxWidth;
        }

        // video fit width and height calculation
        Point videoFitDimension = BitmapUtils.calculateFitDimension(
                adObject.getVideoWidth(), adObject.getVideoHeight(), screenWidth, screenHeight, true);
        // fit screen으로 비디오플레이어가 그려졌을때 발생하는 여백의 값을 저장한다.
        Rect videoPadding = new Rect(
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2),
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2));

        // create reward view
        Pair<Integer, Integer> screenSize = new Pair<>(widthPixel, heightPixel);
        // videoPadding holds half the leftover space on each axis, e.g. a 1920 x 1080 screen with
        // a 1440 x 1080 fitted video gives 240 left and right and 0 top and bottom. The renderer's
        // spec, however, uses widthPixel x heightPixel, not the screen size.
        View adView = adRenderer.createAdView( (Activity)context, layout,
                new AdRewardSpec(screenSize.first, screenSize.second) );
        // Ensures a real ID in place of View.NO_ID, as in the interstitial flow.
        if ( adView.getId() == -1 ) {
            adView.setId( CommonUtils.generateViewId() );
        }

        // The tag must be a non-null RewardViewHolder, because its fields are read below.
        RewardViewHolder viewHolder = (RewardViewHolder)adView.getTag();

        // 레이아웃 설정
        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT );
        adViewLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE );
        // Added as child 0 of the emptied container, which RewardRenderListener later reads back.
        layout.addView( adView, adViewLayoutParams );
        // 뷰 홀더에서 카운트 다운을 설정한다.
        VideoPlayer videoPlayer = viewHolder.videoPlayer;
        TextView countDownText = viewHolder.countDownTextView;
        // The count-down view comes from the renderer's holder. Its params are cast to
        // RelativeLayout params and changed in place, so it must sit in a RelativeLayout.
        if ( countDownText != null )  {
            RelativeLayout.LayoutParams countDownLayoutParams =
                    (RelativeLayout.LayoutParams)countDownText.getLayoutParams();

            // When stuck to the border the margin is 12 dp plus the letterbox gap, so the text
            // stays 12 dp inside the video's own bottom-left corner, e.g. 36 + 240 = 276 px from
            // the left at density 3.
            if ( isTraceVideoBorder ) {
                countDownLayoutParams.setMargins(
                        (int) ((12 * dpi) * 1) + videoPadding.left, 0, 0,
                        (int) ((12 * dpi) * 1 + videoPadding.bottom));
            } else {
                countDownLayoutParams.setMargins(
                        (int) ((12 * dpi) * 1), 0, 0,
                        (int) ((12 * dpi) * 1));
            }
        }
        // The player's layout is updated to the fitted size only when stuck to the border, but the
        // flag itself is passed to the player either way.
        if(videoPlayer != null) {
            if(isTraceVideoBorder) {
                videoPlayer.updateLayout(
                        screenWidth,
                        screenHeight,
                        videoFitDimension.x,
                        videoFitDimension.y);
            }
            // 광고 컨트롤
            videoPlayer.setStuck2VideoBorder( isTraceVideoBorder );
        }

        // The resource spec uses the caller's size and is stored under the placement ID. The load
        // result goes to RewardRenderListener.
        AdResourceSpec.Spec spec = new AdResourceSpec.Spec( widthPixel, heightPixel );
        CentralManager.getInstance().setResourceSpec( adObject.getPlaceId(), spec );
        adObject.cancelLoadResources( context );
        adObject.loadResources( context , new RewardRenderListener(adRenderer, layout) );

        return viewHolder;
    }

    /**
     * Layout reward ad view after reward ad is loaded completely.
     * Can't layout with selective parts of ad views, re-layouting shows re-layouted ad view again.<br>
     * <p>
     *     <strong>Note that</strong> ViewHolder (always) has TAG information so re-layouting should
     *     be applied with way of that parameter of the function.
     * </p>
     * @param context caller context
     * @param requestInfo reward request information
     * @param viewHolder reward ad view holder with TAG information
     */
    public static void layoutRewardAd(
            Context context, RewardRequest requestInfo, RewardViewHolder viewHolder ) {
        // 값 추출
        AdObject adObject = requestInfo.adObject;
        // Recomputes the same screen and letterbox geometry as showRewardAd and reapplies the
        // count-down margins and player layout to views already in viewHolder, without creating
        // views or starting a load.
        int orientation = requestInfo.orientation;
        boolean isTraceVideoBorder = requestInfo.stuckToBorder;

        // Density comes from the passed context here, not from a layout.
        float dpi = CommonUtils.getDensity(context);

        int screenWidth = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
        int screenHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();

        // size logic에 따른 설정
        if ( orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
            // get pixel information
            int maxWidth = Math.max( screenWidth, screenHeight );
            screenHeight = Math.min( screenWidth, screenHeight );
            screenWidth = maxWidth;
        }

        // video fit width and height calculation
        Point videoFitDimension =
                BitmapUtils.calculateFitDimension(
                        adObject.getVideoWidth(), adObject.getVideoHeight(),
                        screenWidth, screenHeight, true);
        // fit screen으로 비디오플레이어가 그려졌을때 발생하는 여백의 값을 저장한다.
        Rect videoPadding = new Rect(
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2),
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2));

        RelativeLayout layout = (RelativeLayout)viewHolder.layoutView;
        VideoPlayer videoPlayer = viewHolder.videoPlayer;
        TextView countDownText = viewHolder.countDownTextView;
        // The margins are changed on the existing params object and take effect on the view's next
        // layout pass.
        if ( countDownText != null ) {
            RelativeLayout.LayoutParams countDownLayoutParams =
                    (RelativeLayout.LayoutParams)countDownText.getLayoutParams();

            if ( isTraceVideoBorder ) {
                countDownLayoutParams.setMargins(
                        (int) ( (12 * dpi) * 1 ) + videoPadding.left, 0, 0,
                        (int) ( (12 * dpi) * 1 + videoPadding.bottom ));
            } else {
                countDownLayoutParams.setMargins(
                        (int) ( (12 * dpi) * 1 ), 0, 0,
                        (int) ( (12 * dpi) * 1 ));
            }
        }
        // The player's layout is updated only when stuck to the border. Its border flag is left as
        // set in showRewardAd.
        if(videoPlayer != null && isTraceVideoBorder) {
            videoPlayer.updateLayout(
                    screenWidth,
                    screenHeight,
                    videoFitDimension.x,
                    videoFitDimension.y);
        }
    }

    /**
     * 리워드 광고 보여주기에 필요한 정보를 가지고 있는 요청 Parameter<br><br>
     *
     * <p>
     * Builder로 동작하며 Setter를 통해 각 정보들을 설정한다. <br><br>
     *
     * <ul>
     *     <li>adObject.............ADN ad object</li>
     *     <li>renderer.............Renderer to make output for ad view</li>
     *     <li>orientation..........Screen orientation of the ad</li>
     *     <li>stuckToBorder........Whether the controls stick to the video border</li>
     * </ul>
     * </p>
     */
    final static class RewardRequest {
        /**
         * These fields are set only through the builder and read directly by showRewardAd and
         * layoutRewardAd.
         */
        private AdObject adObject;
        private AdRenderer renderer;

        private int orientation;
        private boolean stuckToBorder;

        RewardRequest(Builder builder) {
            this.adObject = builder.adObject;
            this.renderer = builder.renderer;

            this.orientation = builder.orientation;
            this.stuckToBorder = builder.stuckToBorder;
        }

        final static class Builder {
            private AdObject adObject;
            private AdRenderer renderer;

            private int orientation;
            private boolean stuckToBorder;

            /**
             * Defaults are portrait and not stuck to the border, so a request with no setters
             * keeps the reported screen size and uses plain 12 dp insets.
             */
            Builder( AdObject adObj, AdRenderer render ) {
                this.adObject = adObj;
                this.renderer = render;
                this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                this.stuckToBorder = false;
            }

            /**
             * Any value other than SCREEN_ORIENTATION_LANDSCAPE leaves the reported screen size
             * unchanged in the show and layout methods.
             */
            final Builder setOrientation(int orientation) {
                this.orientation = orientation;
                return this;
            }

            final Builder setStuckToBorder(boolean stuckToBorder) {
                this.stuckToBorder = stuckToBorder;
                return this;
            }

            RewardRequest build() {
                return new RewardRequest( this );
            }
        }
    }

    // render handler to deliver Video ad view to processing window
    private static class RewardRenderListener implements AdObject.LoadListener {
        /**
         * Works like BannerRenderListener, except that after rendering it turns looping off on the
         * holder's player before registering and showing.
         */
        private final AdRenderer adRenderer;
        private final WeakReference<View> mainLayoutRef;

        RewardRenderListener(
                AdRenderer adRenderer, View mainLayout ) {
            this.adRenderer = adRenderer;
            this.mainLayoutRef = new WeakReference<>( mainLayout );
        }

        @Override
        public void onFinished(AdObject parent, HashMap<String, Bitmap> loads) {
            // If the container has been collected, or there is no renderer, the result is dropped.
            final RelativeLayout layout = (RelativeLayout)mainLayoutRef.get();
            if ( layout != null && adRenderer != null ) {
                // Child 0 is the ad view showRewardAd added to the emptied container.
                View adView = layout.getChildAt( 0 );
                ArrayList<View> cntBtn = new ArrayList<>();
                adRenderer.renderAdView( adView, parent, cntBtn, loads );

                // 결과 응답 콜백
                if ( adView.getTag() == null ) {
                    return;
                }
                // The tag must be a RewardViewHolder with a non-null videoPlayer, since setLooping
                // is called on it directly.
                RewardViewHolder holder = (RewardViewHolder)adView.getTag();
                holder.videoPlayer.setLooping(false);
                CentralManager.getInstance().registerView( parent,
                        (ViewGroup) holder.layoutView, cntBtn );

                // Shown only after registration, then the ad is reported as shown.
                layout.setVisibility( View.VISIBLE );
                CentralManager.getInstance().notifyAdShown(parent);
            }
        }
    }

    /**
     * Create ADN full screen video view of interior overall size on devices' size.<br>
     * FullScreen video ad brief structure - Background screen / Video player / Text view / action button.<br>
     * All of the view will be created programcally and apply style to view.
     * @param context Caller context to check device's configuration
     * @param requestInfo Request information to decide layout style (orientation, fit to video border)
     * @return <code>FullScreenVideoViewHolder</code>
     */
    public static FullScreenVideoViewHolder buildFullScreenVideo( Context context, FullScreenRequest requestInfo ) {
        // 값 추출
        AdObject adObject = requestInfo.adObject;
        // Builds the whole tree itself instead of using a renderer: a background, player,
        // count-down, call-to-action and loading spinner. It then starts loading with
        // FullScreenLoadListener and returns a holder made from the background layout and the new
        // IDs.
        int orientation = requestInfo.orientation;
        boolean isTraceVideoBorder = requestInfo.stuckToBorder;

        // Density and screen size come from the context and the shared device info; no container
        // is passed in.
        float dpi = CommonUtils.getDensity(context);
        int screenWidth = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
        int screenHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();

        // size logic에 따른 설정
        if ( orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
            // get pixel information
            int maxWidth = Math.max( screenWidth, screenHeight );
            // A landscape ad uses the longer side as its width, e.g. 1080 x 1920 becomes 1920 x
            // 1080.
            int minWidth = Math.min( screenWidth, screenHeight );

            screenWidth = maxWidth;
            screenHeight = minWidth;
        }

        // video fit width and height calculation
        Point videoFitDimension = BitmapUtils.calculateFitDimension(
                adObject.getVideoWidth(), adObject.getVideoHeight(),
                screenWidth, screenHeight, true);
        // fit screen으로 비디오플레이어가 그려졌을때 발생하는 여백의 값을 저장한다.
        Rect videoPadding = new Rect(
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2),
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2));

        // 배경 레이아웃을 설정한다. (화면 전체를 감싸도록 설정한다)
        RelativeLayout backgroundLayout = new RelativeLayout( context );
        backgroundLayout.setLayoutParams(
                new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT ) );
        // Being clickable, the full-screen background consumes touches that reach it, so they
        // don't pass to views beneath it.
        backgroundLayout.setClickable( true );


        // Create video player view and layout parameter & styling
        VideoPlayer videoPlayer = new VideoPlayer( context );
        videoPlayer.setId( CommonUtils.generateViewId() );
        // The player fills the background and is centred. Its fitted-video geometry is applied
        // through updateLayout when stuck to the border.
        RelativeLayout.LayoutParams videoPlayerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT );
        videoPlayerLayoutParams.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
        videoPlayerLayoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
        backgroundLayout.addView( videoPlayer, videoPlayerLayoutParams );
        // Kept GONE until FullScreenLoadListener sets it up and shows it.
        videoPlayer.setVisibility( View.GONE );
        // The mute margins are 12 dp, e.g. 36 px at density 3.
        videoPlayer.setMuteMargin( (int) ( 12 * dpi ), (int) ( 12 * dpi ), 0, 0 );
        videoPlayer.enableFitScreen();
        // updateLayout receives both the screen box and the fitted video box, but only when stuck
        // to the border.
        if ( isTraceVideoBorder ) {
            videoPlayer.updateLayout( screenWidth, screenHeight,
                    videoFitDimension.x, videoFitDimension.y );
        }
        videoPlayer.setStuck2VideoBorder( isTraceVideoBorder );

        // create remaining textview id
        // 카운트 다운 추출
        TextView countDownText = new TextView( context );
        countDownText.setId( CommonUtils.generateViewId() );
        countDownText.setTextSize( 13.0f );
        countDownText.setTextColor( Color.parseColor("#FFFFFF") );
        RelativeLayout.LayoutParams countDownLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        // Stuck to the border adds the letterbox gap, e.g. 36 px plus a 240 px side gap gives a
        // 276 px left margin. Otherwise the inset is a flat 12 dp from the player's corner.
        if ( isTraceVideoBorder ) {
            countDownLayoutParams.setMargins( (int) ( (12 * dpi) * 1 ) + videoPadding.left,
                    0, 0, (int) ( (12 * dpi) * 1 + videoPadding.bottom ) );
        } else {
            countDownLayoutParams.setMargins( (int) ( (12 * dpi) * 1 ), 0, 0, (int) ( (12 * dpi) * 1 ) );
        }
        countDownLayoutParams.addRule( RelativeLayout.ALIGN_LEFT, videoPlayer.getId() );
        countDownLayoutParams.addRule( RelativeLayout.ALIGN_BOTTOM, videoPlayer.getId() );
        backgroundLayout.addView( countDownText, countDownLayoutParams );

        // call to action button layout setting
        RoundedCornerTextView callToAction = new RoundedCornerTextView( context );
        // The call-to-action is styled like the reward binder's: stroke width 1, radius 6, 15 by
        // 11 px padding and 14 sp text.
        callToAction.setId( CommonUtils.generateViewId() );
        callToAction.setStrokeWidth(1.0f);
        callToAction.setStrokeColor(Color.parseColor("#FFFFFF"));
        callToAction.setSolidColor(Color.parseColor("#C0000000"));
        callToAction.setRadius(6.0f);
        callToAction.setPadding(15, 11, 15, 11);
        callToAction.setGravity(Gravity.CENTER);
        callToAction.setTextSize(14.0f);
        callToAction.setTextColor(Color.parseColor("#FFFFFF"));
        RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );
        // Placed at the player's top-right corner, inset 12 dp, plus the top and right letterbox
        // gaps when stuck to the border.
        actionButtonLayoutParams.addRule( RelativeLayout.ALIGN_TOP, videoPlayer.getId() );
        actionButtonLayoutParams.addRule( RelativeLayout.ALIGN_RIGHT, videoPlayer.getId() );
        if ( isTraceVideoBorder ) {
            actionButtonLayoutParams.setMargins(
                    0, (int) ( (12 * dpi) * 1 ) + videoPadding.top,
                    (int) ( (12 * dpi) * 1 ) + videoPadding.right, 0 );
        } else {
            actionButtonLayoutParams.setMargins( 0, (int) ( (12 * dpi) * 1 ),
                    (int) ( (12 * dpi) * 1 ), 0 );
        }
        backgroundLayout.addView( callToAction, actionButtonLayoutParams );

        // 스크린 가운데에 정렬 될 뷰를 추가한다.
        LinearLayout loadingLayout = new LinearLayout( context );
        // A full-size vertical LinearLayout centres the spinner. It is added last, so it draws
        // over everything else while loading.
        loadingLayout.setLayoutParams( new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) );
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        // 로딩화면을 추가한다.

        loadingLayout.setVisibility( View.VISIBLE );
        ProgressBar loadingBar = new ProgressBar( context );
        loadingBar.setLayoutParams( new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT ) );
        loadingLayout.addView( loadingBar );
        backgroundLayout.addView( loadingLayout );

        // 로딩화면 설정이 완료되었다면 광고 데이터를 갱신 해야 한다.
        adObject.cancelLoadResources( context );
        // Any earlier load on this ad object is cancelled first. The listener gets only weak
        // references, so it does nothing if these views are gone when loading finishes.
        adObject.loadResources(
                context, new FullScreenLoadListener(
                        loadingBar, backgroundLayout, videoPlayer, countDownText, callToAction ) );

        // 결과 저장 및 반환할 객체를 생성한다.
        return FullScreenVideoViewHolder.create(backgroundLayout,
                (new FullScreenVideoViewBinder.Builder(0))
                .videoPlayerId(videoPlayer.getId())
                .callToActionId(callToAction.getId())
                .countDownId(countDownText.getId())
                .build());
    }

    /**
     * Layout full screen video ad view after ad is loaded completely.
     * Can't layout with selective parts of ad views, re-layouting shows re-layouted ad view again.<br>
     * <p>
     *     <strong>Note that</strong> ViewHolder (always) has TAG information so re-layouting should
     *     be applied with way of that parameter of the function.
     * </p>
     * @param context caller context
     * @param requestInfo full screen request information
     * @param viewHolder full screen video ad view holder with TAG information
     */
    public static void layoutFullScreenVideo(
            Context context, FullScreenRequest requestInfo, FullScreenVideoViewHolder viewHolder ) {
        // 값 추출
        AdObject adObject = requestInfo.adObject;
        // Reapplies the border-dependent margins on an existing holder after the screen size or
        // orientation changes, using the same geometry as buildFullScreenVideo.
        int orientation = requestInfo.orientation;
        boolean isTraceVideoBorder = requestInfo.stuckToBorder;

        float dpi = CommonUtils.getDensity(context);

        int screenWidth = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
        int screenHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();

        // size logic에 따른 설정
        if ( orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
            // get pixel information
            int maxWidth = Math.max( screenWidth, screenHeight );
            int minWidth = Math.min( screenWidth, screenHeight );

            screenWidth = maxWidth;
            screenHeight = minWidth;
        }

        // video fit width and height calculation
        Point videoFitDimension = BitmapUtils.calculateFitDimension( adObject.getVideoWidth(), adObject.getVideoHeight(), screenWidth, screenHeight, true);
        // fit screen으로 비디오플레이어가 그려졌을때 발생하는 여백의 값을 저장한다.
        Rect videoPadding = new Rect(
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2),
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2));

        // 변하는 컨트롤에 대해서 컨트롤을 설정해준다.
        RelativeLayout backgroundLayout = (RelativeLayout)viewHolder.layoutView;
        VideoPlayer videoPlayer = viewHolder.videoPlayer;
        TextView countDownText = viewHolder.countDownTextView;
        // The holder's titleTextView gets the same top-right corner margins that
        // buildFullScreenVideo gives the call-to-action.
        TextView expandButtonText = viewHolder.titleTextView;

        if ( expandButtonText != null ) {
            RelativeLayout.LayoutParams expandButtonLayoutParams =
                    (RelativeLayout.LayoutParams)expandButtonText.getLayoutParams();
            if (isTraceVideoBorder) {
                expandButtonLayoutParams.setMargins(
                        0, (int) ((12 * dpi) * 1) + videoPadding.top,
                        (int) ((12 * dpi) * 1) + videoPadding.right, 0);
            } else {
                expandButtonLayoutParams.setMargins(
                        0, (int) ((12 * dpi) * 1),
                        (int) ((12 * dpi) * 1), 0);
            }
        }

        // The count-down gets the bottom-left margins, with the letterbox gaps added only when
        // stuck to the border.
        if ( countDownText != null ) {
            RelativeLayout.LayoutParams countDownLayoutParams =
                    (RelativeLayout.LayoutParams)countDownText.getLayoutParams();

            if ( isTraceVideoBorder ) {
                countDownLayoutParams.setMargins(
                        (int) ( (12 * dpi) * 1 ) + videoPadding.left, 0, 0,
                        (int) ( (12 * dpi) * 1 + videoPadding.bottom ));
            } else {
                countDownLayoutParams.setMargins(
                        (int) ( (12 * dpi) * 1 ), 0, 0,
                        (int) ( (12 * dpi) * 1 ));
            }
        }

        // The player gets the fitted size only when stuck to the border.
        if(videoPlayer != null && isTraceVideoBorder) {
            videoPlayer.updateLayout(
                    screenWidth,
                    screenHeight,
                    videoFitDimension.x, videoFitDimension.y);
        }
    }

    // render handler to deliver ADN view to processing window
    private static class FullScreenLoadListener implements AdObject.LoadListener {
        /**
         * All five views are held weakly. If any one of them has been collected, the whole result
         * is dropped.
         */
        private final WeakReference<View> loadingRef;
        private final WeakReference<View> layoutRef;
        private final WeakReference<View> videoPlayerRef;
        private final WeakReference<View> countDownTextRef;
        private final WeakReference<View> actionRef;

        FullScreenLoadListener(
                View loadingBar, View backgroundLayout,
                View videoPlayer, View countDownText, View callToAction ) {
            this.loadingRef = new WeakReference<>( loadingBar );
            this.layoutRef = new WeakReference<>( backgroundLayout );
            this.videoPlayerRef = new WeakReference<>( videoPlayer );
            this.countDownTextRef = new WeakReference<>( countDownText );
            this.actionRef = new WeakReference<>( callToAction );
        }

        @Override
        public void onFinished(AdObject parent, HashMap<String, Bitmap> loads) {
            ProgressBar loadingBar = (ProgressBar)loadingRef.get();
            RelativeLayout backgroundLayout = (RelativeLayout)layoutRef.get();
            VideoPlayer videoPlayer = (VideoPlayer)videoPlayerRef.get();
            TextView countDownText = (TextView)countDownTextRef.get();
            RoundedCornerTextView callToAction = (RoundedCornerTextView)actionRef.get();

            if ( loadingBar == null ||
                    backgroundLayout == null ||
                    videoPlayer == null ||
                    countDownText == null ||
                    callToAction == null ) {
                return;
            }

            // Only the spinner is hidden; its full-size LinearLayout stays in the tree.
            loadingBar.setVisibility( View.GONE );
            // The player is set up from the ad object and the loaded entry stored under the key
            // video.
            videoPlayer.setup( parent,
                    loads.get("video") );
            // 비디오 플레이어와 연동되는 카운트 다운 설정
            videoPlayer.setCountDownTextView( countDownText );
            videoPlayer.setVisibility( View.VISIBLE );
            // Looping is turned on here, unlike RewardRenderListener, which turns it off.
            videoPlayer.setLooping( true );

            // Only a non-empty call-to-action text makes the button visible and puts it in the
            // clickable list. Otherwise it stays invisible and is left out of cntBtn.
            List<View> cntBtn = new ArrayList<>();
            // Call to AD Text 설정 -- 없다면 버튼을 숨긴다
            if ( parent.getAdCtaText() != null && !parent.getAdCtaText().equals("")) {
                callToAction.setText( parent.getAdCtaText() );
                callToAction.setVisibility( View.VISIBLE );
                cntBtn.add( callToAction );
            } else {
                callToAction.setVisibility( View.INVISIBLE );
            }

            // The background layout is registered along with the clickable list, then the ad is
            // reported as shown.
            CentralManager.getInstance().registerView( parent, backgroundLayout, cntBtn );
            CentralManager.getInstance().notifyAdShown(parent);
        }
    }

    /**
     * Request parameters needed to show a full screen video ad.<br><br>
     *
     * <p>
     * Builder로 동작하며 Setter를 통해 각 정보들을 설정한다. <br><br>
     *
     * <ul>
     *     <li>adObject.............ADN ad object</li>
     *     <li>orientation..........Screen orientation of the ad</li>
     *     <li>stuckToBorder........Whether the controls stick to the video border</li>
     * </ul>
     * </p>
     */
    final static class FullScreenRequest {
        /**
         * Same options as RewardRequest without a renderer, since buildFullScreenVideo creates its
         * own views.
         */
        private AdObject adObject;
        private int orientation;
        private boolean stuckToBorder;

        FullScreenRequest( Builder builder ) {
            adObject = builder.adObject;
            orientation = builder.orientation;
            stuckToBorder = builder.stuckToBorder;
        }

        final static class Builder {
            private AdObject adObject;
            private int orientation;
            private boolean stuckToBorder;

            /**
             * Defaults are portrait and not stuck to the border.
             */
            Builder( AdObject adObject ) {
                this.adObject = adObject;
                this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                this.stuckToBorder = false;
            }

            final Builder setOrientation(int orientation) {
                this.orientation = orientation;
                return this;
            }

            final Builder setStuckToBorder(boolean stuckToBorder) {
                this.stuckToBorder = stuckToBorder;
                return this;
            }

            FullScreenRequest build() {
                return new FullScreenRequest( this );
            }
        }
    }

    // description.비디오형 광고 대응
    public static ExpandScreenVideoViewHolder buildExpandScreenVideo(Context context, ExpandScreenRequest requestInfo ) {
        // 값 추출
        AdObject adObject = requestInfo.adObject;
        // Builds the same tree as buildFullScreenVideo plus a collapse button at the player's
        // bottom-right corner. It loads with CardLoadListener and returns an
        // ExpandScreenVideoViewHolder whose binder also records the collapse layout's ID.
        int orientation = requestInfo.orientation;
        boolean isTraceVideoBorder = requestInfo.stuckToBorder;
        // collapseAction may be null; the click handler checks it on every click.
        Runnable collapseAction = requestInfo.collapseAction;

        float dpi = CommonUtils.getDensity(context);
        int screenWidth = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
        int screenHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();

        // size logic에 따른 설정
        if ( orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
            // get pixel information
            int maxWidth = Math.max( screenWidth, screenHeight );
            int minWidth = Math.min( screenWidth, screenHeight );

            screenWidth = maxWidth;
            screenHeight = minWidth;
        }

        // video fit width and height calculation
        Point videoFitDimension = BitmapUtils.calculateFitDimension(
                adObject.getVideoWidth(), adObject.getVideoHeight(),
                screenWidth, screenHeight, true);
        // fit screen으로 비디오플레이어가 그려졌을때 발생하는 여백의 값을 저장한다.
        Rect videoPadding = new Rect(
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2),
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2));

        // 배경 레이아웃을 설정한다. (화면 전체를 감싸도록 설정한다)
        RelativeLayout backgroundLayout = new RelativeLayout( context );
        backgroundLayout.setLayoutParams(
                new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT ) );
        // The clickable background consumes touches so they don't reach views beneath it.
        backgroundLayout.setClickable( true );


        // Create video player view and layout parameter & styling
        VideoPlayer videoPlayer = new VideoPlayer( context );
        videoPlayer.setId( CommonUtils.generateViewId() );
        RelativeLayout.LayoutParams videoPlayerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT );
        videoPlayerLayoutParams.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
        videoPlayerLayoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
        backgroundLayout.addView( videoPlayer, videoPlayerLayoutParams );
        // The player stays hidden until CardLoadListener sets it up.
        videoPlayer.setVisibility( View.GONE );
        videoPlayer.setMuteMargin( (int) ( 12 * dpi ), (int) ( 12 * dpi ), 0, 0 );
        videoPlayer.enableFitScreen();
        if ( isTraceVideoBorder ) {
            videoPlayer.updateLayout( screenWidth, screenHeight,
                    videoFitDimension.x, videoFitDimension.y );
        }
        videoPlayer.setStuck2VideoBorder( isTraceVideoBorder );

        // create remaining textview id
        // 카운트 다운 추출
        TextView countDownText = new TextView( context );
        countDownText.setId( CommonUtils.generateViewId() );
        countDownText.setTextSize( 13.0f );
        countDownText.setTextColor( Color.parseColor("#FFFFFF") );
        RelativeLayout.LayoutParams countDownLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        // The count-down margins follow the same border rule as in buildFullScreenVideo.
        if ( isTraceVideoBorder ) {
            countDownLayoutParams.setMargins( (int) ( (12 * dpi) * 1 ) + videoPadding.left,
                    0, 0, (int) ( (12 * dpi) * 1 + videoPadding.bottom ) );
        } else {
            countDownLayoutParams.setMargins( (int) ( (12 * dpi) * 1 ), 0, 0, (int) ( (12 * dpi) * 1 ) );
        }
        countDownLayoutParams.addRule( RelativeLayout.ALIGN_LEFT, videoPlayer.getId() );
        countDownLayoutParams.addRule( RelativeLayout.ALIGN_BOTTOM, videoPlayer.getId() );
        backgroundLayout.addView( countDownText, countDownLayoutParams );

        // call to action button layout setting
        RoundedCornerTextView callToAction = new RoundedCornerTextView( context );
        callToAction.setId( CommonUtils.generateViewId() );
        callToAction.setStrokeWidth(1.0f);
        callToAction.setStrokeColor(Color.parseColor("#FFFFFF"));
        callToAction.setSolidColor(Color.parseColor("#C0000000"));
        callToAction.setRadius(6.0f);
        callToAction.setPadding(15, 11, 15, 11);
        callToAction.setGravity(Gravity.CENTER);
        callToAction.setTextSize(14.0f);
        callToAction.setTextColor(Color.parseColor("#FFFFFF"));
        RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT );
        // The call-to-action goes at the player's top-right corner, adding the letterbox gaps when
        // stuck to the border.
        actionButtonLayoutParams.addRule( RelativeLayout.ALIGN_TOP, videoPlayer.getId() );
        actionButtonLayoutParams.addRule( RelativeLayout.ALIGN_RIGHT, videoPlayer.getId() );
        if ( isTraceVideoBorder ) {
            actionButtonLayoutParams.setMargins(
                    0, (int) ( (12 * dpi) * 1 ) + videoPadding.top,
                    (int) ( (12 * dpi) * 1 ) + videoPadding.right, 0 );
        } else {
            actionButtonLayoutParams.setMargins( 0, (int) ( (12 * dpi) * 1 ),
                    (int) ( (12 * dpi) * 1 ), 0 );
        }
        backgroundLayout.addView( callToAction, actionButtonLayoutParams );

        // A 50 dp square RelativeLayout is the touch target. The 23 x 21 dp image inside it sits
        // 12 dp from its bottom-right corner, e.g. a 150 px square with a 69 x 63 px image at
        // density 3.
        RelativeLayout expandButtonLayout = new RelativeLayout( context );
        expandButtonLayout.setId(CommonUtils.generateViewId());

        // 이미지 뷰를 추가한다.
        ImageView expandButtonText = new ImageView( context );
        expandButtonText.setId( CommonUtils.generateViewId() );
        expandButtonText.setImageBitmap(
                ResFinder.getBitmapFromResPool("ic_video_scale_down.png") );

        // 스케일 버튼을 추가한다.
        RelativeLayout.LayoutParams expandButtonLayoutParams = new RelativeLayout.LayoutParams(
                (int) ( 50 * dpi * 1 ), (int) ( 50 * dpi * 1 ) );
        RelativeLayout.LayoutParams expandButtonImageLayoutParams =
                new RelativeLayout.LayoutParams(
                        (int) ( 23 * dpi * 1), (int) ( 21 * dpi * 1 ) );
        // the button sits at the bottom right corner of the video player
        expandButtonLayoutParams.addRule( RelativeLayout.ALIGN_BOTTOM, videoPlayer.getId() );
        expandButtonLayoutParams.addRule( RelativeLayout.ALIGN_RIGHT, videoPlayer.getId() );
        // When stuck to the border, the whole button moves up and left by the letterbox gaps, so
        // it stays at the video's own bottom-right corner.
        if ( isTraceVideoBorder ) {
            expandButtonLayoutParams.setMargins( 0, 0, videoPadding.right, videoPadding.bottom );
        }
        expandButtonImageLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE );
        expandButtonImageLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE );
        expandButtonImageLayoutParams.setMargins(
                0, 0, (int) ( (12 * dpi) * 1 ), (int) ( (12 * dpi) * 1 ) );
        // 배너 형식의 광고 스케일 기능을 사용하고 싶다면, 클릭 리스너를 추가한다.

        expandButtonLayout.addView( expandButtonText, expandButtonImageLayoutParams );
        // The listener is on the 50 dp container rather than the image, so the whole square
        // responds to clicks.
        expandButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapseAction != null) {
                    collapseAction.run();
                }
            }
        });
        // Added before the loading layout, which therefore draws over it.
        backgroundLayout.addView( expandButtonLayout, expandButtonLayoutParams );

        // 스크린 가운데에 정렬 될 뷰를 추가한다.
        LinearLayout loadingLayout = new LinearLayout( context );
        loadingLayout.setLayoutParams( new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) );
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        // 로딩화면을 추가한다.

        loadingLayout.setVisibility( View.VISIBLE );
        ProgressBar loadingBar = new ProgressBar( context );
        loadingBar.setLayoutParams( new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT ) );
        loadingLayout.addView( loadingBar );
        backgroundLayout.addView( loadingLayout );

        // 로딩화면 설정이 완료되었다면 광고 데이터를 갱신 해야 한다.
        adObject.cancelLoadResources( context );
        // CardLoadListener performs the same steps as FullScreenLoadListener on these views.
        adObject.loadResources(
                context, new CardLoadListener(
                        loadingBar, backgroundLayout, videoPlayer, countDownText, callToAction ) );

        // 결과 저장 및 반환할 객체를 생성한다.
        return ExpandScreenVideoViewHolder.create(backgroundLayout,
                (new ExpandScreenVideoViewBinder.Builder(0))
                        .collapseLayoutId(expandButtonLayout.getId())
                        .videoPlayerId(videoPlayer.getId())
                        .callToActionId(callToAction.getId())
                        .countDownId(countDownText.getId())
                        .build());
    }

    // description.비디오형 광고 대응
    public static void layoutExpandScreenVideo(Context context, ExpandScreenRequest requestInfo, ExpandScreenVideoViewHolder viewHolder ) {
        // 값 추출
        AdObject adObject = requestInfo.adObject;
        // Reapplies the border-dependent margins and the player layout on an existing expandable
        // holder, using the same geometry as buildExpandScreenVideo.
        int orientation = requestInfo.orientation;
        boolean isTraceVideoBorder = requestInfo.stuckToBorder;

        float dpi = CommonUtils.getDensity(context);

        int screenWidth = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
        int screenHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();

        // size logic에 따른 설정
        if ( orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
            // get pixel information
            int maxWidth = Math.max( screenWidth, screenHeight );
            int minWidth = Math.min( screenWidth, screenHeight );

            screenWidth = maxWidth;
            screenHeight = minWidth;
        }

        // video fit width and height calculation
        Point videoFitDimension = BitmapUtils.calculateFitDimension( adObject.getVideoWidth(), adObject.getVideoHeight(), screenWidth, screenHeight, true);
        // fit screen으로 비디오플레이어가 그려졌을때 발생하는 여백의 값을 저장한다.
        Rect videoPadding = new Rect(
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2),
                ((screenWidth - videoFitDimension.x) / 2),
                ((screenHeight - videoFitDimension.y) / 2));

        // 변하는 컨트롤에 대해서 컨트롤을 설정해준다.
        RelativeLayout backgroundLayout = (RelativeLayout)viewHolder.layoutView;
        VideoPlayer videoPlayer = viewHolder.videoPlayer;
        TextView countDownText = viewHolder.countDownTextView;
        // The holder's expandTextView gets the top-right corner margins, and the container layout
        // below gets the bottom-right letterbox gaps.
        TextView expandButtonText = viewHolder.expandTextView;
        RelativeLayout expandButtonLayout = viewHolder.containerLayout;

        if ( expandButtonText != null ) {
            RelativeLayout.LayoutParams expandButtonLayoutParams =
                    (RelativeLayout.LayoutParams)expandButtonText.getLayoutParams();
            if (isTraceVideoBorder) {
                expandButtonLayoutParams.setMargins(
                        0, (int) ((12 * dpi) * 1) + videoPadding.top,
                        (int) ((12 * dpi) * 1) + videoPadding.right, 0);
            } else {
                expandButtonLayoutParams.setMargins(
                        0, (int) ((12 * dpi) * 1),
                        (int) ((12 * dpi) * 1), 0);
            }
        }

        if ( countDownText != null ) {
            RelativeLayout.LayoutParams countDownLayoutParams =
                    (RelativeLayout.LayoutParams)countDownText.getLayoutParams();

            if ( isTraceVideoBorder ) {
                countDownLayoutParams.setMargins(
                        (int) ( (12 * dpi) * 1 ) + videoPadding.left, 0, 0,
                        (int) ( (12 * dpi) * 1 + videoPadding.bottom ));
            } else {
                countDownLayoutParams.setMargins(
                        (int) ( (12 * dpi) * 1 ), 0, 0,
                        (int) ( (12 * dpi) * 1 ));
            }
        }

        // The container's margins change only when stuck to the border; otherwise the margins it
        // already has are kept.
        if ( expandButtonLayout != null ) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)expandButtonLayout.getLayoutParams();
            if ( isTraceVideoBorder ) {
                layoutParams.setMargins(
                        0, 0, videoPadding.right, videoPadding.bottom );
            }
        }

        // The player gets the fitted size only when stuck to the border.
        if(videoPlayer != null && isTraceVideoBorder) {
            videoPlayer.updateLayout(
                    screenWidth,
                    screenHeight,
                    videoFitDimension.x, videoFitDimension.y);
        }
    }

    // render handler to deliver ADN view to processing window
    private static class CardLoadListener implements AdObject.LoadListener {
        /**
         * Works the same as FullScreenLoadListener. It holds the views weakly and drops the result
         * if any is gone, hides the spinner, sets up and loops the player, and shows the
         * call-to-action only for non-empty text. It then registers the background and reports the
         * ad as shown.
         */
        private final WeakReference<View> loadingRef;
        private final WeakReference<View> layoutRef;
        private final WeakReference<View> videoPlayerRef;
        private final WeakReference<View> countDownTextRef;
        private final WeakReference<View> actionRef;

        CardLoadListener(
                View loadingBar, View backgroundLayout,
                View videoPlayer, View countDownText, View callToAction ) {
            this.loadingRef = new WeakReference<>( loadingBar );
            this.layoutRef = new WeakReference<>( backgroundLayout );
            this.videoPlayerRef = new WeakReference<>( videoPlayer );
            this.countDownTextRef = new WeakReference<>( countDownText );
            this.actionRef = new WeakReference<>( callToAction );
        }

        @Override
        public void onFinished(AdObject parent, HashMap<String, Bitmap> loads) {
            ProgressBar loadingBar = (ProgressBar)loadingRef.get();
            RelativeLayout backgroundLayout = (RelativeLayout)layoutRef.get();
            VideoPlayer videoPlayer = (VideoPlayer)videoPlayerRef.get();
            TextView countDownText = (TextView)countDownTextRef.get();
            RoundedCornerTextView callToAction = (RoundedCornerTextView)actionRef.get();

            if ( loadingBar == null ||
                    backgroundLayout == null ||
                    videoPlayer == null ||
                    countDownText == null ||
                    callToAction == null ) {
                return;
            }

            loadingBar.setVisibility( View.GONE );
            videoPlayer.setup( parent,
                    loads.get("video") );
            // 비디오 플레이어와 연동되는 카운트 다운 설정
            videoPlayer.setCountDownTextView( countDownText );
            videoPlayer.setVisibility( View.VISIBLE );
            videoPlayer.setLooping( true );

            List<View> cntBtn = new ArrayList<>();
            // Call to AD Text 설정 -- 없다면 버튼을 숨긴다
            if ( parent.getAdCtaText() != null && !parent.getAdCtaText().equals("")) {
                callToAction.setText( parent.getAdCtaText() );
                callToAction.setVisibility( View.VISIBLE );
                cntBtn.add( callToAction );
            } else {
                callToAction.setVisibility( View.INVISIBLE );
            }

            CentralManager.getInstance().registerView( parent, backgroundLayout, cntBtn );
            CentralManager.getInstance().notifyAdShown(parent);
        }
    }

    /**
     * Options for buildExpandScreenVideo and layoutExpandScreenVideo: the ad object, the
     * orientation, the stuck-to-border flag and the action the collapse button runs. They are read
     * directly by the enclosing class.
     */
    final static class ExpandScreenRequest {
        private AdObject adObject;
        private int orientation;
        private boolean stuckToBorder;
        private Runnable collapseAction;

        ExpandScreenRequest( Builder builder ) {
            adObject = builder.adObject;
            orientation = builder.orientation;
            stuckToBorder = builder.stuckToBorder;
            collapseAction = builder.collapseAction;
        }

        final static class Builder {
            private AdObject adObject;
            private int orientation;
            private boolean stuckToBorder;
            private Runnable collapseAction;

            /**
             * Defaults are portrait, not stuck to the border, and no collapse action, so the
             * collapse button is still added but a click does nothing.
             */
            Builder( AdObject adObject ) {
                this.adObject = adObject;
                this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                this.stuckToBorder = false;
                this.collapseAction = null;
            }

            final Builder setOrientation(int orientation) {
                this.orientation = orientation;
                return this;
            }

            final Builder setStuckToBorder(boolean stuckToBorder) {
                this.stuckToBorder = stuckToBorder;
                return this;
            }

            /**
             * Sets the Runnable run by the collapse button on each click; null is allowed.
             */
            final Builder setCollapseAction(
                    Runnable collapseAction ) {
                this.collapseAction = collapseAction;
                return this;
            }

            /**
             * Each call creates a new request from the builder's current values.
             */
            ExpandScreenRequest build() {
                return new ExpandScreenRequest( this );
            }
        }
    }

}
