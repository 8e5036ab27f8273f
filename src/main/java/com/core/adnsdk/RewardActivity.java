/*
 * Shows a rewarded video ad full screen from the RewardConfig carried in the launching intent, and
 * finishes at once if the config, its ad object or its renderer is missing. onCreate lays out the
 * ad through ViewCreator, places replay and close buttons on the top corners of the main image,
 * and registers videoListener on the player. The listener runs the screen: while a video plays the
 * buttons are hidden and disabled and the back key is ignored, and on completion they appear and
 * the reward is granted and tracked once. onPause and onResume pause and resume the impression,
 * and onDestroy releases the placement, ad and renderer and reports the close.
 */
package com.core.adnsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabetra.reflection.ResFinder;

public class RewardActivity extends Activity implements OrientationManager.OrientationListener {
    private static final String TAG = "RewardActivity";

    private RelativeLayout contentLayout;
    private RelativeLayout replayLayout;
    private RelativeLayout closeLayout;
    private ImageView replayButton;
    private ImageView closeButton;
    private TextView callToActionTextView;

    private RewardViewHolder viewHolder;
    private AdRenderer renderer;
    private RewardConfig config;
    private AdObject adObject;
    private AdRewardListener rewardListener;
    private OrientationManager orientationManager;

    private boolean portrait;
    /**
     * True from the end of onCreate until the video completes or fails; onBackPressed ignores the
     * back key while it is set.
     */
    private boolean playing = false;

    /**
     * Reads the parcelable under reward_config from the bundle extra bundle_config, so the
     * launching intent must carry both keys.
     */
    private RewardConfig getRewardConfig() {
        Bundle bundle = getIntent().getBundleExtra("bundle_config");
        return (RewardConfig) bundle.getParcelable("reward_config");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs the same layout request as onCreate again with the current requested orientation
        // and reuses the existing view holder instead of building a new one; it is skipped when no
        // config was read.
        super.onConfigurationChanged(newConfig);
        if (config != null) {
            ViewCreator.RewardRequest request = new ViewCreator.RewardRequest.Builder(
                    adObject,
                    renderer
            ).setOrientation(getRequestedOrientation()
            ).setStuckToBorder(config.autoPlay
            ).build();
            ViewCreator.layoutRewardAd(RewardActivity.this, request, viewHolder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        config = getRewardConfig();
        // Each missing prerequisite (config, ad object, renderer) finishes the activity and
        // returns before any view is built, so the fields set after it stay null.
        if (config == null) {
            Logger.e(TAG, "no adRewardConfig object");
            finish();
            return;
        }

        orientationManager = new OrientationManager(this, 3, this);

        portrait = (config.displayMode == 1);

        adObject = config.adObject;
        if (adObject == null) {
            Logger.e(TAG, "no ad object");
            finish();
            return;
        } else {
            adObject.getImpressionCondition().setDuration(0L);
        }

        renderer = config.adRenderer;
        if (renderer == null) {
            Logger.e(TAG, "no renderer");
            finish();
            return;
        }

        rewardListener = config.adRewardListener;

        // register event listener
        CentralManager.getInstance().registerRewardListener(adObject.getPlaceId(), rewardListener);

        // prepare layout
        contentLayout = new RelativeLayout(this);

        // layout reward view
        ViewCreator.RewardRequest request = new ViewCreator.RewardRequest.Builder(adObject, renderer).setOrientation(getRequestedOrientation()).setStuckToBorder(config.autoPlay).build();
        // The holder returned here must have a non-null mainImageView and videoPlayer: the image's
        // id anchors the buttons, and the player receives videoListener without a null check.
        viewHolder = ViewCreator.showRewardAd(this, contentLayout, SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth(), SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight(), request);
        setContentView(contentLayout);

        // replay button layout
        replayButton = new ImageView(this);

        // close button layout
        closeButton = new ImageView(this);

        // call to action button layout
        callToActionTextView = viewHolder.callToActionTextView;

        // set image resource to buttons
        replayButton.setImageBitmap(ResFinder.getBitmapFromResPool("replay_button.png"));
        closeButton.setImageBitmap(ResFinder.getBitmapFromResPool("cancel_button.png"));

        // Sizes are given in density-independent units and scaled to pixels; with a density of
        // 2.0, each button is 80 px square with 14 px margins.
        float scale = CommonUtils.getDensity(contentLayout.getContext());

        // set layout params
        RelativeLayout.LayoutParams replayButtonParams = new RelativeLayout.LayoutParams((int)(40 * scale), (int)(40 * scale)); // replay button size
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams((int)(40 * scale), (int)(40 * scale)); // close button size

        // button containers
        replayLayout = new RelativeLayout(contentLayout.getContext());
        closeLayout = new RelativeLayout(contentLayout.getContext());

        // alignment and margin
        replayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        replayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        replayButtonParams.setMargins((int) (7 * scale), (int)(7 * scale), 0,0);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButtonParams.setMargins(0,(int)(7 * scale), (int)(7 * scale),0);

        replayLayout.addView(replayButton, replayButtonParams);
        closeLayout.addView(closeButton, closeButtonParams);

        // attach to parent

        RelativeLayout.LayoutParams replayLayoutParams = new RelativeLayout.LayoutParams((int)(40 * scale), (int)(40 * scale));
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams((int)(40 * scale), (int)(40 * scale));

        // The button containers align to the main image's left, right and top edges by its id, so
        // they sit on the image's top corners; RelativeLayout only honours these rules when the
        // image is a sibling in the same layout.
        replayLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, viewHolder.mainImageView.getId());
        replayLayoutParams.addRule(RelativeLayout.ALIGN_TOP, viewHolder.mainImageView.getId());

        closeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, viewHolder.mainImageView.getId());
        closeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, viewHolder.mainImageView.getId());

        // The ad's layoutView must be a RelativeLayout or this cast throws.
        RelativeLayout adLayout = (RelativeLayout) viewHolder.layoutView;

        adLayout.addView(replayLayout, replayLayoutParams);
        adLayout.addView(closeLayout, closeLayoutParams);

        // by default, text button should hide
        if (callToActionTextView != null) {
            callToActionTextView.setVisibility(View.INVISIBLE);
        }

        // set on click
        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CentralManager.getInstance().trackEvent(adObject, new TrackingEvent(TrackingEventType.EVENT_REPLAY));

                if (viewHolder != null && viewHolder.videoPlayer != null) {
                    viewHolder.videoPlayer.resetPlayback();
                }

                if (viewHolder != null && viewHolder.mainImageView != null) {
                    viewHolder.mainImageView.setVisibility(View.INVISIBLE);
                }

                if (replayButton != null) {
                    replayButton.setVisibility(View.INVISIBLE);
                }

                if (closeButton != null) {
                    closeButton.setVisibility(View.INVISIBLE);
                }

                if (callToActionTextView != null) {
                    callToActionTextView.setVisibility(View.INVISIBLE);
                }

                if (rewardListener != null) {
                    rewardListener.onAdReplayed();
                }
            }
        });

        // Finishing leads to onDestroy, which does all the cleanup and reports the close.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // by default, buttons should be hide
        replayButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);

        // Clicks are set on the containers, and a disabled view does not fire its click listener,
        // so neither button responds until onCompleted enables them.
        replayLayout.setEnabled(false);
        closeLayout.setEnabled(false);

        // register video listener
        viewHolder.videoPlayer.addListener(videoListener);
        // Set here as well as in onStarted, so the back key is blocked from the moment the screen
        // appears.
        playing = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (VersionUtils.hasJellyBean()) {
            decorView.setBackground(new ColorDrawable(0xC0000000));
        } else {
            decorView.setBackgroundDrawable(new ColorDrawable(0xC0000000));
        }
        getWindowManager().updateViewLayout(decorView, params);
    }

    @Override
    public void onOrientationChange(OrientationManager.ScreenOrientation screenOrientation) {
        // Both landscape variants clear the portrait flag and both portrait variants set it.
        switch (screenOrientation) {
            case LANDSCAPE:
            case REVERSED_LANDSCAPE:
                portrait = false;
                break;

            case PORTRAIT:
            case REVERSED_PORTRAIT:
                portrait = true;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs in this order: release the placement, detach videoListener, clean the
        // rendered view, and release the ad. Resources and the renderer are freed only while the
        // place id still has a placement, and the close is reported last.
        String placeId = null;
        if (adObject != null) {
            placeId = adObject.getPlaceId();
        }
        if (adObject != null) {
            CentralManager.getInstance().releasePlacement(adObject.getPlaceId());
        }
        if (viewHolder != null && viewHolder.videoPlayer != null) {
            viewHolder.videoPlayer.removeListener(videoListener);
        }
        // The rendered ad is taken to be the first child of contentLayout.
        if (renderer != null && contentLayout.getChildAt(0) != null) {
            renderer.cleanAdView(contentLayout.getChildAt(0), adObject);
        }
        CentralManager.getInstance().releaseAd(adObject);
        if (CentralManager.getInstance().hasPlacement(placeId)) {
            CentralManager.getInstance().releaseResources(placeId);
            if (renderer != null) {
                renderer.release();
            }
        }
        if (rewardListener != null) {
            rewardListener.onAdClosed();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Impression timing pauses and resumes with the activity, and the orientation sensor runs
        // only while the activity is in the foreground.
        CentralManager.getInstance().resumeImpression(adObject);
        orientationManager.enable();
        super.onResume();
    }

    @Override
    public void onPause() {
        CentralManager.getInstance().pauseImpression(adObject);
        orientationManager.disable();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The back key does nothing while playing is true; after completion or an error it closes
        // the activity normally.
        if (playing) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * There is one listener instance per activity, so its rewarded flag lasts across replays.
     */
    private VideoPlayer.VideoPlayerListener videoListener = new VideoPlayer.VideoPlayerListener() {
        // Set after the first completion, so replays never grant or track the reward again.
        private boolean rewarded = false;
        @Override
        public void onStarted(VideoPlayer videoPlayer, AdObject object) {
            if (viewHolder != null && viewHolder.mainImageView != null) {
                viewHolder.mainImageView.setVisibility(View.INVISIBLE);
            }
            if (replayButton != null) {
                replayButton.setVisibility(View.INVISIBLE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.INVISIBLE);
            }

            replayLayout.setEnabled(false);
            closeLayout.setEnabled(false);
            playing = true;
        }

        @Override
        public void onPaused(VideoPlayer videoPlayer, AdObject object) {
        }

        @Override
        public void onUnmuted(VideoPlayer videoPlayer) {

        }

        @Override
        public void onMuted(VideoPlayer videoPlayer) {

        }

        @Override
        public void onCompleted(VideoPlayer videoPlayer, AdObject object) {
            if (viewHolder != null && viewHolder.mainImageView != null) {
                viewHolder.mainImageView.setVisibility(View.VISIBLE);
            }
            if (replayButton != null) {
                replayButton.setVisibility(View.VISIBLE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
            if (callToActionTextView != null) {
                callToActionTextView.setVisibility(View.VISIBLE);
            }

            replayLayout.setEnabled(true);
            closeLayout.setEnabled(true);
            playing = false;

            // Only on the first completion, an EVENT_REWARD event is built and the listener, if
            // any, is asked for a transaction id. A non-empty id is attached, and the event is
            // tracked whether or not a listener exists.
            if (!rewarded) {
                TrackingEvent event = new TrackingEvent(TrackingEventType.EVENT_REWARD);
                if (rewardListener != null) {
                    AdReward.RewardInfo info = new AdReward.RewardInfo("US", 10.0);
                    String transactionId = rewardListener.onAdRewarded(info);
                    if (!TextUtils.isEmpty(transactionId)) {
                        event.setStringValue(transactionId);
                    }
                }
                CentralManager.getInstance().trackEvent(adObject, event);

                rewarded = true;
            }
        }

        @Override
        public void onError(VideoPlayer videoPlayer, AdObject object,String str) {
            // An error only releases the back key; the buttons stay hidden and disabled, so back
            // is the way out.
            playing = false;
        }
    };
}
