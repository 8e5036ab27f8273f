/*
 * Shows an ad video inside a RelativeLayout: a video surface, a cover image drawn over it, a
 * top-left mute control and optional expand and countdown views supplied by the host. setup binds
 * an AdObject, registers the player with CentralManager and wires click and media listeners; clean
 * undoes all of this and must run before setup is called again for a different ad. Playback is
 * driven by startPlayback, which decides from a set of state flags whether to (re)issue
 * startWithDataSource, while the AdVideoListener callbacks update those flags, the view
 * visibilities, the ad's progress marks and the registered VideoPlayerListeners. Timed work
 * (countdown ticks, deferred starts, pauses) runs on one main-looper Handler that clean empties.
 */
package com.core.adnsdk;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetra.reflection.ResFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class VideoPlayer extends RelativeLayout {
    private static final String LOG_TAG = "VideoPlayer";
    private static final int MARGIN_LEFT = 8;
    private static final int MARGIN_TOP = 8;
    /**
     * Duration of each frame of the animated unmuted icon, so one cycle of the three frames lasts
     * 750 ms.
     */
    private static final int FRAME_DURATION_MS = 250;
    private boolean fitToScreen = false;
    private List<VideoPlayerListener> listeners = new ArrayList<>();
    private int backgroundColor = Color.BLACK;
    /**
     * Bound to the main looper so countdown ticks, deferred starts and pauses all run on the UI
     * thread; stopCallbacks clears everything posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Toggles mute on taps of the video surface when clickToMute is set, logging the matching
     * tracking event before the state change; coverClickListener and containerClickListener run
     * the same toggle for the cover image and the mute container.
     */
    private final android.view.View.OnClickListener muteClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VideoPlayer.this.clickToMute) {
                if (VideoPlayer.this.muted) {
                    CentralManager.getInstance().trackEvent(VideoPlayer.this.adObject, new TrackingEvent(TrackingEventType.EVENT_UNMUTE));
                    VideoPlayer.this.unmute();
                } else {
                    CentralManager.getInstance().trackEvent(VideoPlayer.this.adObject, new TrackingEvent(TrackingEventType.EVENT_MUTE));
                    VideoPlayer.this.mute();
                }
            }

        }
    };
    private final android.view.View.OnClickListener coverClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VideoPlayer.this.clickToMute) {
                if (VideoPlayer.this.muted) {
                    CentralManager.getInstance().trackEvent(VideoPlayer.this.adObject, new TrackingEvent(TrackingEventType.EVENT_UNMUTE));
                    VideoPlayer.this.unmute();
                } else {
                    CentralManager.getInstance().trackEvent(VideoPlayer.this.adObject, new TrackingEvent(TrackingEventType.EVENT_MUTE));
                    VideoPlayer.this.mute();
                }
            }

        }
    };
    private final android.view.View.OnClickListener containerClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VideoPlayer.this.clickToMute) {
                if (VideoPlayer.this.muted) {
                    CentralManager.getInstance().trackEvent(VideoPlayer.this.adObject, new TrackingEvent(TrackingEventType.EVENT_UNMUTE));
                    VideoPlayer.this.unmute();
                } else {
                    CentralManager.getInstance().trackEvent(VideoPlayer.this.adObject, new TrackingEvent(TrackingEventType.EVENT_MUTE));
                    VideoPlayer.this.mute();
                }
            }

        }
    };
    /**
     * Logs a fullscreen event and opens the expand screen through CentralManager
     * (forceFragmentScreen false) with autoplay on.
     */
    private final android.view.View.OnClickListener expandClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CentralManager.getInstance().trackEvent(VideoPlayer.this.adObject, new TrackingEvent(TrackingEventType.EVENT_FULLSCREEN));
            VideoPlayer.this.expandVideo(false, true);
        }
    };
    private AdObject adObject;
    private AdVideo adVideo;
    private AdVideoView videoSurface;
    private ImageView coverImage;
    private RelativeLayout muteContainer;
    private ImageView muteIcon;
    private ViewGroup expandContainer;
    private ImageView expandImage;
    private TextView countDownView;
    private StateListDrawable muteIconDrawable;
    private AnimationDrawable animatedMuteDrawable;
    private BitmapDrawable mutedDrawable;
    /**
     * When false, taps on the surface, cover or mute container leave the mute state unchanged.
     */
    private boolean clickToMute;
    private boolean muted;
    private boolean looping;
    private boolean muteEnabled;
    private boolean countDownEnabled;
    private boolean expandEnabled;
    private boolean muteAnimated;
    /**
     * Set by the window focus and visibility callbacks; startPlaybackDeferred starts only if this
     * is true when its posted task runs.
     */
    private boolean windowVisible;
    /**
     * Set by resetPlayback and cleared once startPlayback acts, forcing the next start to begin
     * again.
     */
    private boolean restartRequested;
    /**
     * started means a start was requested but onVideoStarted has not yet fired; playing, paused
     * and finished mirror the media callbacks, and completed marks a failed run so the next
     * startPlayback retries.
     */
    private boolean started;
    private boolean playing;
    private boolean paused;
    private boolean finished;
    private boolean completed;
    private Runnable pauseRunnable;
    /**
     * A value of -1 lifts the limit on retries after playback errors; otherwise startPlayback
     * stops doing anything once retryCount reaches it.
     */
    private int maxRetryCount;
    private int retryCount;
    private boolean stuckToVideoBorder;
    private Drawable defaultBackground;
    /**
     * Refreshes the countdown text once a second by reposting itself; the chain ends when the
     * countdown view or the ad is gone, or when stopCallbacks removes it.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (VideoPlayer.this.countDownView != null) {
                VideoPlayer.this.countDownView.setText(VideoPlayer.this.getCountDownText());
                if (VideoPlayer.this.adObject != null) {
                    VideoPlayer.this.handler.postDelayed(this, 1000L);
                }
            }
        }
    };
    private AdVideoListener mediaListener = new AdVideoListener() {
        @Override
        public void onVideoStarted(AdVideoPlayer adVideoPlayer) {
            if (!(VideoPlayer.this.adObject == null || VideoPlayer.this.videoSurface == null)) {
                Logger.info(VideoPlayer.LOG_TAG, "video status: onMediaPlayerStarted");
                VideoPlayer.this.playing = true;
                VideoPlayer.this.started = false;
                VideoPlayer.this.paused = false;
                VideoPlayer.this.finished = false;
                if (VideoPlayer.this.videoSurface != null) {
                    VideoPlayer.this.videoSurface.setVisibility(View.VISIBLE);
                }
                if (VideoPlayer.this.coverImage != null) {
                    VideoPlayer.this.coverImage.setVisibility(View.INVISIBLE);
                }
                if (VideoPlayer.this.muteContainer != null) {
                    if (VideoPlayer.this.muteEnabled) {
                        VideoPlayer.this.muteContainer.setVisibility(View.VISIBLE);
                    } else {
                        VideoPlayer.this.muteContainer.setVisibility(View.INVISIBLE);
                    }
                }
                VideoPlayer.this.updateMuteIcon();
                if (VideoPlayer.this.countDownView != null) {
                    VideoPlayer.this.setCountDownEnabled(VideoPlayer.this.countDownEnabled);
                    VideoPlayer.this.countDownView.setText(VideoPlayer.this.getCountDownText());
                }
                VideoPlayer.this.setExpandEnabled(VideoPlayer.this.expandEnabled);
                Iterator iterator = VideoPlayer.this.listeners.iterator();

                while (iterator.hasNext()) {
                    VideoPlayerListener listener = (VideoPlayerListener) iterator.next();
                    listener.onStarted(VideoPlayer.this, VideoPlayer.this.adObject);
                }
            }

        }

        @Override
        public void onVideoPaused(AdVideoPlayer adVideoPlayer) {
            if (!(VideoPlayer.this.adObject == null || VideoPlayer.this.videoSurface == null)) {
                VideoPlayer.this.paused = true;
                // startPlayback passes this stored position to startWithDataSource.
                VideoPlayer.this.adObject.setPlaybackPosition(VideoPlayer.this.videoSurface.getCurrentPosition());
                Logger.info(VideoPlayer.LOG_TAG, "video status: onMediaPlayerPaused");
                if (VideoPlayer.this.adObject.isNeedShowCoverImage()) {
                    if (VideoPlayer.this.coverImage != null) {
                        VideoPlayer.this.coverImage.setVisibility(View.VISIBLE);
                    }

                    if (VideoPlayer.this.videoSurface != null) {
                        VideoPlayer.this.videoSurface.setVisibility(View.INVISIBLE);
                    }
                }

                if (VideoPlayer.this.muteContainer != null) {
                    VideoPlayer.this.muteContainer.setVisibility(View.INVISIBLE);
                }

                if (VideoPlayer.this.countDownView != null) {
                    VideoPlayer.this.countDownView.setVisibility(View.INVISIBLE);
                }

                if (VideoPlayer.this.expandContainer != null) {
                    VideoPlayer.this.expandContainer.setVisibility(View.INVISIBLE);
                    VideoPlayer.this.expandContainer.setEnabled(false);
                }

                if (VideoPlayer.this.expandImage != null) {
                    VideoPlayer.this.expandImage.setVisibility(View.INVISIBLE);
                    VideoPlayer.this.expandImage.setEnabled(false);
                }

                Iterator iterator = VideoPlayer.this.listeners.iterator();

                while (iterator.hasNext()) {
                    VideoPlayerListener listener = (VideoPlayerListener) iterator.next();
                    listener.onPaused(VideoPlayer.this, VideoPlayer.this.adObject);
                }
            }

        }

        @Override
        public void onVideoFinished(AdVideoPlayer adVideoPlayer, boolean error) {
            if (!(VideoPlayer.this.adObject == null || VideoPlayer.this.videoSurface == null)) {
                Logger.info(VideoPlayer.LOG_TAG, "video status: onMediaPlayerFinished");
                VideoPlayer.this.started = false;
                VideoPlayer.this.playing = false;
                VideoPlayer.this.paused = false;
                if (!error) {
                    VideoPlayer.this.finished = true;
                    VideoPlayer.this.adObject.setPlaybackPosition(0);
                    // Marks the ad viewed only if the last position reached the ad's watch
                    // duration.
                    if (VideoPlayer.this.videoSurface.getCurrentPosition() >= VideoPlayer.this.adObject.getWatchDuration() && !VideoPlayer.this.adObject.isViewed()) {
                        VideoPlayer.this.adObject.markViewed();
                    }

                    // A progress of 1.0 passes every threshold in trackProgress, so any quartile
                    // marks still unset are all set now.
                    VideoPlayer.this.trackProgress(1.0F);
                    if (!VideoPlayer.this.adObject.isWatched()) {
                        Logger.debug(VideoPlayer.LOG_TAG, "video progression: 100%");
                        VideoPlayer.this.adObject.markWatched();
                    }
                } else {
                    if (VideoPlayer.this.adObject.isNeedShowCoverImage() && VideoPlayer.this.coverImage != null) {
                        VideoPlayer.this.coverImage.setVisibility(View.VISIBLE);
                    }

                    if (VideoPlayer.this.countDownView != null) {
                        VideoPlayer.this.countDownView.setVisibility(View.INVISIBLE);
                    }

                    VideoPlayer.this.completed = true;
                    // With maxRetryCount 3, three errors raise retryCount to 3 and startPlayback
                    // then refuses further starts until clean resets the count.
                    VideoPlayer.this.retryCount = VideoPlayer.this.retryCount + 1;
                }

                Iterator iterator;
                VideoPlayerListener listener;
                if (!error) {
                    iterator = VideoPlayer.this.listeners.iterator();

                    while (iterator.hasNext()) {
                        listener = (VideoPlayerListener) iterator.next();
                        listener.onCompleted(VideoPlayer.this, VideoPlayer.this.adObject);
                    }
                } else {
                    iterator = VideoPlayer.this.listeners.iterator();

                    while (iterator.hasNext()) {
                        listener = (VideoPlayerListener) iterator.next();
                        listener.onError(VideoPlayer.this, VideoPlayer.this.adObject, null);
                    }
                }

                // Looping restarts with forced true, since looping is known to be true here.
                if (VideoPlayer.this.looping) {
                    VideoPlayer.this.startPlayback(VideoPlayer.this.looping);
                }
            }

        }

        @Override
        public void onVideoMuted(AdVideoPlayer adVideoPlayer) {
            VideoPlayer.this.updateMuteIcon();
            Iterator iterator = VideoPlayer.this.listeners.iterator();

            while (iterator.hasNext()) {
                VideoPlayerListener listener = (VideoPlayerListener) iterator.next();
                listener.onMuted(VideoPlayer.this);
            }

        }

        @Override
        public void onVideoUnmuted(AdVideoPlayer adVideoPlayer) {
            VideoPlayer.this.updateMuteIcon();
            Iterator iterator = VideoPlayer.this.listeners.iterator();

            while (iterator.hasNext()) {
                VideoPlayerListener listener = (VideoPlayerListener) iterator.next();
                listener.onUnmuted(VideoPlayer.this);
            }

        }
    };

    public VideoPlayer(Context context) {
        super(context, null);
        this.init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Creates the views and binds the ad at once; -1 sizes make setup decode the cover image at
     * full size.
     */
    public VideoPlayer(Context context, AdObject ad) {
        super(context);
        this.init(context);
        this.setup(ad, -1, -1);
    }

    public VideoPlayer(Context context, AdObject ad, int width, int height) {
        super(context);
        this.init(context);
        this.setup(ad, width, height);
    }

    /**
     * Picks the size to use under a measure spec: EXACTLY returns the spec size, AT_MOST the
     * smaller of desired and spec size, and UNSPECIFIED the desired size. For example a desired
     * 640 under AT_MOST 500 gives 500.
     */
    private int resolveDimension(int specSize, int measureSpec) {
        int result = specSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize2 = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize2;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, specSize2);
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adObject != null && adObject.getVideoRatio() != 0) {
            float videoRatio = adObject.getVideoRatio();
            float videoRatioH = 1 / videoRatio;
            int neededViewWidth;
            int neededViewHeight;
            // In fit-to-screen mode the surface gets the video size fitted into the current screen
            // size and the specs are rebuilt with the screen size but the original modes.
            if (fitToScreen) {
                neededViewWidth = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
                neededViewHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();
                Point out = BitmapUtils.calculateFitDimension(adObject.getVideoWidth(), adObject.getVideoHeight(), neededViewWidth, neededViewHeight, true);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(neededViewWidth, MeasureSpec.getMode(widthMeasureSpec));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(neededViewHeight, MeasureSpec.getMode(heightMeasureSpec));
                RelativeLayout.LayoutParams videoSurfaceParams = (LayoutParams) videoSurface.getLayoutParams();
                videoSurfaceParams.width = out.x;
                videoSurfaceParams.height = out.y;
                videoSurface.setLayoutParams(videoSurfaceParams);
            } else {
                neededViewWidth = MeasureSpec.getSize(widthMeasureSpec);
                neededViewHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            // Width is derived from the available height times the ratio, then limited by the
            // width spec, and height is derived back from that width. With ratio 1.778, height 360
            // and an EXACTLY width of 720: desired width (int)(640.08 + 0.5) = 640, resolved to
            // 720, height (int)(0.5625 * 720 + 0.5) = 405.
            neededViewWidth = (int)(videoRatio * neededViewHeight + 0.5F);
            int width = this.resolveDimension(neededViewWidth, widthMeasureSpec);
            // Writes the result into this view's own layout params before letting RelativeLayout
            // measure with the specs; getLayoutParams must already be set by the parent.
            this.getLayoutParams().width = width;
            this.getLayoutParams().height = (int)(videoRatioH * width + 0.5F);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.setMeasuredDimension(0, 0);
        }

    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.backgroundColor = color;
    }

    public void setCoverImageScaleType(ImageView.ScaleType scaleType) {
        if (this.coverImage != null) {
            this.coverImage.setScaleType(scaleType);
        }

    }

    private void init(Context context) {
        // State is reset before views are built because createViews ends in refreshLayout, which
        // reads the mute flags.
        this.resetState();
        this.createViews(context);
    }

    private void resetState() {
        // Defaults: muted, click-to-mute, mute animation, countdown and expand on, no looping.
        // resetState also drops every listener, so clean leaves none registered.
        this.clickToMute = true;
        this.muted = true;
        this.looping = false;
        this.muteEnabled = true;
        this.countDownEnabled = true;
        this.expandEnabled = true;
        this.fitToScreen = false;
        this.muteAnimated = true;
        this.listeners.clear();
        this.restartRequested = false;
        this.started = false;
        this.playing = false;
        this.paused = false;
        this.finished = false;
        this.completed = false;
        // Read from the SDK configuration each time, so requireInstance must succeed before a
        // player is constructed or cleaned.
        this.maxRetryCount = SDKController.requireInstance().getVideoRetryCount();
        this.retryCount = 0;
        this.stuckToVideoBorder = false;
    }

    public void setup(AdObject ad, int width, int height) {
        // Decodes the cover only when the ad has a cover resource whose path is non-empty and
        // exists on disk; otherwise null is passed on and the current cover image is kept.
        Bitmap coverImage = null;
        AdResource adCoverResource;
        if (ad != null) {
            adCoverResource = ad.getAdCoverResource();
        } else {
            adCoverResource = null;
        }

        if (adCoverResource != null && !adCoverResource.getContentPath().isEmpty() && new File(adCoverResource.getContentPath()).exists()) {
            if (width > 0 && height > 0) {
                // With a positive target size the bitmap size is computed from the file's own
                // dimensions and the target, then decoded at that size; otherwise the whole file
                // is decoded.
                Point imageDim = BitmapUtils.getBitmapDimension(BitmapUtils.getBitmapDimension(adCoverResource.getContentPath()), new Point(width, height), false, true);
                coverImage = BitmapUtils.decodeBitmapFromFile(adCoverResource.getContentPath(), imageDim.x, imageDim.y);
            } else {
                coverImage = BitmapFactory.decodeFile(adCoverResource.getContentPath());
            }
        }

        this.setup(ad, coverImage);
    }

    public void setup(AdObject ad, Bitmap coverImage) {
        // Only logs; the old ad stays registered with CentralManager unless clean was called
        // first.
        if (this.adObject != null || this.adVideo != null) {
            Logger.error(LOG_TAG, "you need to clean up video player before reuse it, or it may have memory leaks");
        }

        this.adObject = ad;
        this.adVideo = null;
        if (this.adObject != null) {
            this.adVideo = this.adObject.getAdVideoResource();
            // Registers this player under the ad's place id; clean unregisters with the same id.
            CentralManager.getInstance().registerVideoPlayer(this.adObject.getPlaceId(), this);
            // Mute and looping come from the ad so the state survives moving between players and
            // screens.
            this.muted = this.adObject.isMuted();
            this.looping = this.adObject.isLooping();
        }

        if (coverImage != null && this.coverImage != null) {
            this.coverImage.setImageDrawable(null);
            this.coverImage.setImageBitmap(coverImage);
        }

        // Listeners are attached only when the ad has a video resource; without it the surface
        // never reports media events.
        if (this.adVideo != null) {
            if (this.videoSurface != null) {
                this.videoSurface.setListener(this.mediaListener);
                this.videoSurface.setOnClickListener(this.muteClickListener);
            }

            if (this.coverImage != null) {
                this.coverImage.setOnClickListener(this.coverClickListener);
            }

            this.requestLayout();
        }

        this.refreshLayout();
    }

    private void createViews(Context context) {
        // Builds the child views; the cover is cropped to fill its area.
        this.coverImage = new ImageView(this.getContext());
        this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.muteContainer = new RelativeLayout(this.getContext());
        this.muteIcon = new ImageView(this.getContext());
        this.videoSurface = new AdVideoView(this.getContext());
        // Passes false to setNeedStartAfterPause; starts here go through startPlayback.
        this.videoSurface.setNeedStartAfterPause(false);
        this.videoSurface.setId(CommonUtils.generateViewId());
        // Captured before any color is set so clean can restore the original background.
        this.defaultBackground = this.getBackground();
        RelativeLayout.LayoutParams videoParams;
        if (this.videoSurface != null) {
            videoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.addView(this.videoSurface, videoParams);
            this.videoSurface.setVisibility(INVISIBLE);
        }

        if (this.muteIconDrawable == null) {
            BitmapDrawable muteIconBmp = new BitmapDrawable(context.getResources(), ResFinder.getBitmapFromResPool("ic_video_voice_on.png"));
            BitmapDrawable muteIconBmp2 = new BitmapDrawable(context.getResources(), ResFinder.getBitmapFromResPool("ic_video_voice_off_2.png"));
            // The selected state shows the voice-on image and the default state the voice-off
            // image; updateMuteIcon selects the icon when not muted.
            this.muteIconDrawable = new StateListDrawable();
            this.muteIconDrawable.addState(new int[]{android.R.attr.state_selected}, muteIconBmp);
            this.muteIconDrawable.addState(new int[0], muteIconBmp2);
        }

        if (this.animatedMuteDrawable == null) {
            BitmapDrawable frame1 = new BitmapDrawable(context.getResources(), ResFinder.getBitmapFromResPool("ic_video_voice_green_1.png"));
            BitmapDrawable frame2 = new BitmapDrawable(context.getResources(), ResFinder.getBitmapFromResPool("ic_video_voice_green_2.png"));
            BitmapDrawable frame3 = new BitmapDrawable(context.getResources(), ResFinder.getBitmapFromResPool("ic_video_voice_green_3.png"));
            // Three frames at FRAME_DURATION_MS each, used while unmuted when muteAnimated is set.
            this.animatedMuteDrawable = new AnimationDrawable();
            this.animatedMuteDrawable.addFrame(frame1, FRAME_DURATION_MS);
            this.animatedMuteDrawable.addFrame(frame2, FRAME_DURATION_MS);
            this.animatedMuteDrawable.addFrame(frame3, FRAME_DURATION_MS);
            this.animatedMuteDrawable.setVisible(true, false);
        }

        if (this.mutedDrawable == null) {
            this.mutedDrawable = new BitmapDrawable(context.getResources(), ResFinder.getBitmapFromResPool("ic_video_voice_off_2.png"));
        }

        if (this.muteContainer != null) {
            // Sizes are in dp scaled by density: at density 2 the container is 100 px square, the
            // icon 44 by 40 px and the icon margins 16 px left and top.
            float density = CommonUtils.getDensity(this.getContext());
            int sizeContainerPx = (int)(50.0F * density);
            int iconWidthPx = (int)(22.0F * density);
            int iconHeightPx = (int)(20.0F * density);
            LayoutParams containerParams = new LayoutParams(sizeContainerPx, sizeContainerPx);
            LayoutParams iconParams = new LayoutParams(iconWidthPx, iconHeightPx);
            // ALIGN_PARENT_TOP and ALIGN_PARENT_LEFT pin the mute control to
            // the top-left corner.
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            Rect margins = new Rect();
            margins.set(MARGIN_LEFT, MARGIN_TOP, 0, 0);
            iconParams.setMargins((int)((float)margins.left * density), (int)((float)margins.top * density), (int)((float)margins.right * density), (int)((float)margins.bottom * density));
            if (this.muteIcon != null) {
                this.muteContainer.addView(this.muteIcon, iconParams);
            }

            this.addView(this.muteContainer, containerParams);
            // Hidden until onVideoStarted shows it when muteEnabled is set.
            this.muteContainer.setVisibility(INVISIBLE);
        }

        // Added last among the children, so it draws above the video surface and covers it until
        // playback starts.
        if (this.coverImage != null) {
            videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            this.addView(this.coverImage, videoParams);
        }

        this.refreshLayout();
    }

    public void setMuteEnabled(boolean muteEnabled) {
        this.muteEnabled = muteEnabled;
        if (this.muteContainer != null) {
            this.muteContainer.setVisibility(this.muteEnabled ? VISIBLE : INVISIBLE);
        }

    }

    /**
     * Width and height are pixel values applied as given; the icon is re-laid out only when one of
     * them differs from the current params.
     */
    public void setMuteSize(int width, int height) {
        if (this.muteIcon != null) {
            LayoutParams params = (LayoutParams) this.muteIcon.getLayoutParams();
            boolean sizeChanged = width != params.width || height != params.height;
            if (this.muteContainer != null && sizeChanged) {
                params.width = width;
                params.height = height;
                this.muteContainer.updateViewLayout(this.muteIcon, params);
            }
        }

    }

    /**
     * Pixel margins are written into the icon's existing layout params.
     */
    public void setMuteMargin(int left, int top, int right, int bottom) {
        Rect marginRect = new Rect(left, top, right, bottom);
        if (this.muteIcon != null) {
            LayoutParams params = (LayoutParams) this.muteIcon.getLayoutParams();
            params.setMargins(marginRect.left, marginRect.top, marginRect.right, marginRect.bottom);
        }

    }

    /**
     * Takes effect on the next updateMuteIcon call, that is on the next mute change, start or
     * setup.
     */
    public void setMuteAnimated(boolean muteAnimated) {
        this.muteAnimated = muteAnimated;
    }

    /**
     * Also called from onVideoStarted, so the expand controls shown while paused come back with
     * this setting when playback resumes.
     */
    public void setExpandEnabled(boolean expandEnabled) {
        this.expandEnabled = expandEnabled;
        if (this.expandContainer != null) {
            this.expandContainer.setVisibility(this.expandEnabled ? VISIBLE : INVISIBLE);
            this.expandContainer.setEnabled(expandEnabled);
        }

        if (this.expandImage != null) {
            this.expandImage.setVisibility(this.expandEnabled ? VISIBLE : INVISIBLE);
            this.expandImage.setEnabled(expandEnabled);
        }

    }

    /**
     * The image starts disabled and hidden; onVideoStarted enables it through setExpandEnabled.
     */
    public void setExpandImageView(ImageView expandImageView) {
        this.expandImage = expandImageView;
        if (this.expandImage != null) {
            this.expandImage.setImageBitmap(ResFinder.getBitmapFromResPool("ic_video_scale_up.png"));
            this.expandImage.setEnabled(false);
            this.expandImage.setVisibility(INVISIBLE);
            this.expandImage.setOnClickListener(this.expandClickListener);
        }

    }

    /**
     * The container gets the same click handler as the image, so either opens the expand screen.
     */
    public void setExpandImageView(ViewGroup expandContainer, ImageView expandImageView) {
        this.expandContainer = expandContainer;
        if (this.expandContainer != null) {
            this.expandContainer.setEnabled(false);
            this.expandContainer.setVisibility(INVISIBLE);
            this.expandContainer.setOnClickListener(this.expandClickListener);
        }

        this.setExpandImageView(expandImageView);
    }

    /**
     * Centres the mute control over a letterboxed surface by using half the size difference as
     * left and top margins, floored at 0. Player 400 by 300 with surface 400 by 225 gives margins
     * 0 and 37 (75 / 2 in integer division).
     */
    public void updateLayout(int videoPlayerWidth, int videoPlayerHeight, int videoSurfaceWidth, int videoSurfaceHeight) {
        Rect videoMarginRect = new Rect(Math.max((videoPlayerWidth - videoSurfaceWidth) / 2, 0), Math.max((videoPlayerHeight - videoSurfaceHeight) / 2, 0), Math.max((videoPlayerWidth - videoSurfaceWidth) / 2, 0), Math.max((videoPlayerHeight - videoSurfaceHeight) / 2, 0));
        if (this.muteContainer != null) {
            LayoutParams muteContainerParams = (LayoutParams) this.muteContainer.getLayoutParams();
            muteContainerParams.setMargins(videoMarginRect.left, videoMarginRect.top, 0, 0);
        }

    }

    public void setCountDownEnabled(boolean enabled) {
        this.countDownEnabled = enabled;
        if (this.countDownView != null) {
            this.countDownView.setVisibility(this.countDownEnabled ? VISIBLE : INVISIBLE);
        }

    }

    /**
     * Starts the one-second countdown loop for the new view; removing the runnable first keeps
     * only one copy queued so the text does not tick twice per second.
     */
    public void setCountDownTextView(TextView countDownView) {
        this.countDownView = countDownView;
        if (this.countDownView != null) {
            this.countDownView.setText(this.getCountDownText());
            this.handler.removeCallbacks(this.countDownRunnable);
            // Stays hidden until onVideoStarted applies countDownEnabled.
            this.countDownView.setVisibility(INVISIBLE);
            this.handler.post(this.countDownRunnable);
        }

    }

    void setStuck2VideoBorder(boolean stuck) {
        this.stuckToVideoBorder = stuck;
    }

    private void removeFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void refreshLayout() {
        // Re-applies the saved color and shows the cover unless a bound ad says no cover is
        // needed; with no ad the cover stays visible.
        this.setBackgroundColor(this.backgroundColor);
        if (this.adObject != null && !this.adObject.isNeedShowCoverImage()) {
            if (this.coverImage != null) {
                this.coverImage.setVisibility(INVISIBLE);
            }
        } else if (this.coverImage != null) {
            this.coverImage.setVisibility(VISIBLE);
        }

        if (this.muteContainer != null) {
            this.muteContainer.setOnClickListener(this.containerClickListener);
        }

        this.updateMuteIcon();
    }

    private void updateMuteIcon() {
        // Without animation the state drawable shows the voice-on image when unmuted; with
        // animation, muted shows a still image and unmuted restarts the frame cycle, stop before
        // start making it begin at the first frame.
        if (this.muteIcon != null) {
            if (!this.muteAnimated) {
                this.muteIcon.setImageDrawable(this.muteIconDrawable);
                this.muteIcon.setSelected(!this.muted);
            } else if (this.muted) {
                this.muteIcon.setImageDrawable(this.mutedDrawable);
            } else {
                this.muteIcon.setImageDrawable(this.animatedMuteDrawable);
                this.animatedMuteDrawable.stop();
                this.animatedMuteDrawable.start();
            }
        }

    }

    public void setClickToMute(boolean clickToMute) {
        this.clickToMute = clickToMute;
    }

    /**
     * Ignores null and listeners already added, so each listener is notified once per event.
     */
    void addListener(VideoPlayerListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    void removeListener(VideoPlayerListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }

    }

    /**
     * Marks each quartile once: the 0% mark on the first call, then 25%, 50% and 75% once progress
     * reaches them. A progress of 0.6 on a fresh ad sets 0%, 25% and 50% in one call.
     */
    private void trackProgress(float progress) {
        if (!this.adObject.isWatch0()) {
            Logger.debug(LOG_TAG, "video progression: 0%");
            this.adObject.markWatch0();
        }

        if ((double) progress >= 0.25D && !this.adObject.isWatch25()) {
            Logger.debug(LOG_TAG, "video progression: 25%");
            this.adObject.markWatch25();
        }

        if ((double) progress >= 0.5D && !this.adObject.isWatch50()) {
            Logger.debug(LOG_TAG, "video progression: 50%");
            this.adObject.markWatch50();
        }

        if ((double) progress >= 0.75D && !this.adObject.isWatch75()) {
            Logger.debug(LOG_TAG, "video progression: 75%");
            this.adObject.markWatch75();
        }

    }

    /**
     * Also stored in the ad so other players and screens for the same ad loop the same way.
     */
    void setLooping(boolean looping) {
        this.looping = looping;
        if (this.adObject != null) {
            this.adObject.setLooping(this.looping);
        }

    }

    /**
     * Runs on the next main-loop turn and starts only if the window is visible at that time, not
     * at the time of posting.
     */
    void startPlaybackDeferred(final boolean forced) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPlayer.this.windowVisible) {
                    VideoPlayer.this.startPlayback(forced);
                }

            }
        });
    }

    /**
     * A negative position together with restartRequested makes the next startPlayback start again
     * rather than resume.
     */
    void resetPlayback() {
        if (this.adObject != null) {
            this.adObject.setPlaybackPosition(-1);
        }

        this.restartRequested = true;
    }

    void playNow() {
        this.startPlayback(true);
    }

    /**
     * Does nothing without an ad and surface or once the retry limit is reached. A start is needed
     * when forced, when the 0% mark is not yet set, after an error, after resetPlayback, while a
     * start is pending, or while playing and unfinished.
     */
    private void startPlayback(boolean forced) {
        if (this.adObject != null && this.videoSurface != null && (this.maxRetryCount == -1 || this.retryCount < this.maxRetryCount)) {
            boolean needStart = forced || !this.adObject.isWatch0() || this.completed || this.restartRequested || this.started && !this.playing || this.playing && !this.finished;
            if (needStart && this.adVideo != null) {
                this.completed = false;
                this.restartRequested = false;
                // The data source is re-issued only if the video is not playing, has finished, is
                // paused or the surface is not ready, so calling this on a running video just
                // updates progress.
                if (!this.playing || this.finished || this.paused || !this.videoSurface.isReady()) {
                    this.videoSurface.startWithDataSource(this.adVideo, this.adObject.isMuted(), this.adObject.getPlaybackPosition());
                    // started stays true until onVideoStarted clears it, which also keeps
                    // needStart true for calls made in between.
                    if (!this.playing) {
                        this.started = true;
                    }
                }
            }

            // Progress marks run on every call, started or not, so repeated calls during playback
            // advance the viewed and quartile marks.
            if (this.videoSurface.isPlaying() && this.videoSurface.getCurrentPosition() >= this.adObject.getWatchDuration() && !this.adObject.isViewed()) {
                this.adObject.markViewed();
            }

            this.adObject.markWatchProgressUpTo((long) this.videoSurface.getCurrentPosition());
            this.trackProgress(this.videoSurface.getCurrentPercentage());
        }

    }

    /**
     * Creates the pause task once and reuses it; it is posted, not delayed, so it runs on the next
     * main-loop turn and is skipped if clean has unbound the ad first.
     */
    void pauseDelayed() {
        if (this.pauseRunnable == null) {
            this.pauseRunnable = new Runnable() {
                @Override
                public void run() {
                    if (VideoPlayer.this.adObject != null && VideoPlayer.this.videoSurface != null) {
                        VideoPlayer.this.videoSurface.pause(true);
                    }

                }
            };
        }

        this.handler.post(this.pauseRunnable);
    }

    void mute() {
        // Ignored until the surface is ready, leaving both the flag and the ad's mute state
        // unchanged; the icon is updated by the onVideoMuted callback.
        if (this.videoSurface != null && this.videoSurface.isReady()) {
            this.muted = true;
            if (this.adObject != null) {
                this.adObject.setMuted(this.muted);
            }

            this.videoSurface.mute();
        }

    }

    void unmute() {
        if (this.videoSurface != null && this.videoSurface.isReady()) {
            this.muted = false;
            if (this.adObject != null) {
                this.adObject.setMuted(this.muted);
            }

            this.videoSurface.unmute();
        }

    }

    void expandVideo(boolean forceFragmentScreen, boolean autoPlay) {
        this.openExpandScreen(forceFragmentScreen, SDKController.requireInstance().getDeviceInfo().getOrientation(), autoPlay);
    }

    /**
     * Saves the current position first so the expanded screen can resume there. The fragment path
     * casts the context to Activity, so it needs a player created with an Activity context.
     */
    void openExpandScreen(boolean forceFragmentScreen, int orientation, boolean autoPlay) {
        this.savePosition();
        FragmentTransaction transaction;
        if (!forceFragmentScreen) {
            CentralManager.getInstance().showExpandScreenVideo(this.adObject, orientation, autoPlay);
        } else {
            transaction = ((Activity) this.getContext()).getFragmentManager().beginTransaction();
            ExpandScreenVideoFragment expandScreenVideoFragment = ExpandScreenVideoFragment.newInstance((new ExpandScreenVideoConfig.Builder(this.adObject)).setOrientation(orientation).setAutoPlay(autoPlay).build());
            transaction.add(expandScreenVideoFragment, "expand_screen");
            // commitAllowingStateLoss lets the fragment be added even after the Activity has saved
            // its state.
            transaction.commitAllowingStateLoss();
        }

    }

    void showFullScreen(boolean forceFragmentScreen, boolean autoPlay) {
        this.openFullScreen(forceFragmentScreen, SDKController.requireInstance().getDeviceInfo().getOrientation(), autoPlay);
    }

    /**
     * Same flow as openExpandScreen but opens the full-screen video through CentralManager or a
     * FullScreenVideoFragment.
     */
    void openFullScreen(boolean forceFragmentScreen, int orientation, boolean autoPlay) {
        this.savePosition();
        FragmentTransaction transaction;
        if (!forceFragmentScreen) {
            CentralManager.getInstance().showFullScreenVideo(this.adObject, orientation, autoPlay);
        } else {
            transaction = ((Activity) this.getContext()).getFragmentManager().beginTransaction();
            FullScreenVideoFragment fullScreenVideoFragment = FullScreenVideoFragment.newInstance((new FullScreenVideoConfig.FullScreenVideoConfigBuilder(this.adObject)).setOrientation(orientation).setAutoPlay(autoPlay).build());
            transaction.add(fullScreenVideoFragment, "full_screen");
            transaction.commitAllowingStateLoss();
        }

    }

    public boolean isMuted() {
        return this.muted;
    }

    /**
     * These getters return false or 0 when there is no surface.
     */
    public boolean isPlaying() {
        return this.videoSurface != null ? this.videoSurface.isPlaying() : false;
    }

    public int getCurrentPosition() {
        return this.videoSurface != null ? this.videoSurface.getCurrentPosition() : 0;
    }

    public int getVideoLength() {
        return this.videoSurface != null ? this.videoSurface.getVideoLength() : 0;
    }

    public float getCurrentPercentage() {
        return this.videoSurface != null ? this.videoSurface.getCurrentPercentage() : 0.0F;
    }

    void setVolume(float leftVolume, float rightVolume) {
        if (this.videoSurface != null && this.videoSurface.isReady()) {
            this.videoSurface.setVolume(leftVolume, rightVolume);
        }

    }

    void savePosition() {
        if (this.adObject != null && this.videoSurface != null) {
            this.adObject.setPlaybackPosition(this.videoSurface.getCurrentPosition());
        }

    }

    /**
     * Re-applies the ad's mute setting to the surface; because mute and unmute check readiness,
     * this has no effect before the surface is ready.
     */
    void syncMuteState() {
        if (this.adObject != null) {
            if (this.adObject.isMuted()) {
                this.mute();
            } else {
                this.unmute();
            }
        }

    }

    /**
     * Formats the remaining time as minutes and seconds: duration 95000 ms at position 30000 ms
     * leaves 65000 ms, shown as 01:05. A negative remainder shows 00:00, as does an unbound
     * player.
     */
    private String getCountDownText() {
        String result = "00:00";
        if (this.adObject != null && this.videoSurface != null) {
            int remainTime = this.videoSurface.getDuration() - this.videoSurface.getCurrentPosition();
            if (remainTime < 0) {
                remainTime = 0;
            }

            int minute = remainTime / 1000 / 60;
            int second = remainTime / 1000 % 60;
            result = String.format(Locale.US, "%02d:%02d", minute, second);
        }

        return result;
    }

    void enableFitScreen() {
        this.fitToScreen = true;
    }

    /**
     * Clears every task posted on the handler, including countdown ticks, deferred starts and
     * pending pauses.
     */
    private void stopCallbacks() {
        this.handler.removeCallbacks(this.countDownRunnable);
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Releases the ad and resets the player for reuse. Position is saved only if non-zero, so a
     * stopped video keeps its stored position.
     */
    public void clean() {
        if (this.adObject != null) {
            if (this.videoSurface != null && this.videoSurface.getCurrentPosition() != 0) {
                this.adObject.setPlaybackPosition(this.videoSurface.getCurrentPosition());
            }

            this.adObject.setMuted(this.muted);
        }

        if (this.muteContainer != null) {
            this.muteContainer.setOnClickListener(null);
        }

        if (this.muteIcon != null) {
            this.muteIcon.setImageDrawable(null);
        }

        if (this.coverImage != null) {
            this.coverImage.setOnClickListener(null);
            this.coverImage.setImageDrawable(null);
            this.coverImage.setVisibility(INVISIBLE);
        }

        if (this.videoSurface != null) {
            this.videoSurface.setVisibility(INVISIBLE);
            this.videoSurface.setOnClickListener(null);
            this.videoSurface.setListener(null);
            this.videoSurface.clean();
        }

        // setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable.
        if (VersionUtils.hasJellyBean()) {
            this.setBackground(this.defaultBackground);
        } else {
            this.setBackgroundDrawable(this.defaultBackground);
        }

        if (this.adObject != null) {
            CentralManager.getInstance().unregisterVideoPlayer(this.adObject.getPlaceId(), this);
        }

        if (this.countDownView != null) {
            this.countDownView.setText("00:00");
        }

        if (this.expandContainer != null) {
            this.expandContainer.setOnClickListener(null);
            this.expandContainer = null;
        }

        if (this.expandImage != null) {
            this.expandImage.setImageDrawable(null);
            this.expandImage.setOnClickListener(null);
            this.expandImage = null;
        }

        this.stopCallbacks();
        // The ad and video are cleared last, after unregistering, because the steps above read
        // them; resetState then restores defaults and drops listeners.
        this.adObject = null;
        this.adVideo = null;
        this.resetState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            this.windowVisible = false;
        } else {
            this.windowVisible = true;
            this.syncMuteState();
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // INVISIBLE and GONE fall through to default after clearing windowVisible; VISIBLE also
        // re-syncs the mute state.
        switch (visibility) {
            case VISIBLE:
                this.windowVisible = true;
                this.syncMuteState();
                return;
            case INVISIBLE:
            case GONE:
                this.windowVisible = false;
            default:
        }
    }

    /**
     * Events passed on from the media callbacks; onError receives a null message from
     * onVideoFinished.
     */
    interface VideoPlayerListener {
        void onMuted(VideoPlayer player);

        void onStarted(VideoPlayer player, AdObject adObject);

        void onError(VideoPlayer player, AdObject adObject, String message);

        void onUnmuted(VideoPlayer player);

        void onPaused(VideoPlayer player, AdObject adObject);

        void onCompleted(VideoPlayer player, AdObject adObject);
    }
}
