/*
 * Plays one video file on a SurfaceView with ExoPlayer, as the ad video player. A path and a start
 * position are stored first, and start() then builds a new player with a video and an audio
 * renderer. It hands that player this view's surface once the surface is valid. Pausing keeps the
 * player but records that playback stopped. The next start() releases it, keeping its position,
 * and builds a fresh one. Losing window focus or visibility pauses playback and can queue a
 * delayed restart, and surface and player callbacks keep the renderer's surface and the listener
 * in step.
 */
package com.core.adnsdk;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.util.PlayerControl;

public class ExoVideoView extends SurfaceView implements SurfaceHolder.Callback, AdVideoPlayer, ExoPlayer.Listener, MediaCodecVideoTrackRenderer.EventListener {

    private static final String TAG = "ExoVideoView";

    /**
     * When true, regaining focus or visibility may post a delayed restart of a video that was
     * paused by leaving the screen.
     */
    private boolean needStartAfterPause;
    private ExoPlayer player;
    private MediaController mediaController;
    private PlayerControl playerControl;
    private MediaCodecVideoTrackRenderer videoRenderer;
    private MediaCodecAudioTrackRenderer audioRenderer;
    private AdVideoListener listener;
    private String videoPath;
    private Context context;
    /**
     * Starts true, so the first start() call goes ahead; start() and startWithDataSource() do
     * nothing unless this is true.
     */
    private boolean paused;
    /**
     * Set only when the view is hidden or loses focus while playing, and cleared once the delayed
     * restart is posted or clean() runs.
     */
    private boolean resumePending;
    private boolean muted;
    /**
     * Bound to the main looper so the delayed restart runs on the UI thread.
     */
    private Handler handler = null;
    /**
     * Created lazily and reused, so clean() can cancel the same instance that was posted.
     */
    private Runnable startRunnable = null;
    /**
     * Start position in milliseconds for the next player built. It is set by seekTo() while no
     * player exists and by releasePlayer() from the old player.
     */
    private long seekPosition = 0L;
    /**
     * Mirrors the last play-when-ready value the player reported, and is reused when the surface
     * is created later.
     */
    private Boolean playWhenReady = true;
    private Boolean rendered = false;

    ExoVideoView(Context context) {
        super(context);
        init(context);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors: registers for surface callbacks, anchors the media controller
     * to this view, and sets the idle defaults of muted and paused.
     */
    public void init(Context context) {
        getHolder().addCallback(this);

        mediaController = new MediaController(context);
        mediaController.setAnchorView(this);

        this.context = context;

        muted = true;
        handler = new Handler(Looper.getMainLooper());
        needStartAfterPause = true;
        paused = true;
    }

    @Override
    public void setListener(AdVideoListener listener) {
        this.listener = listener;
    }
    @Override
    public void setNeedStartAfterPause(boolean flag) {
        this.needStartAfterPause = flag;
    }

    @Override
    public void startWithDataSource(AdVideo adVideo, boolean isMuted, int seekTo) {
        if (paused) {
            setVideoPath(adVideo.getContentPath());
            seekTo(seekTo);
            start(isMuted);
        }
    }

    @Override
    public void setVideoPath(String path) {
        videoPath = path;
    }

    @Override
    public void start() {
        if (paused) {
            paused = false;

            preparePlayer();

            playWhenReady = true;
            // Plays at once if the surface is valid; otherwise surfaceCreated() attaches it later
            // with the same flag.
            attachSurface(playWhenReady);

            if (listener != null)
                listener.onVideoStarted(this);
        }
    }

    @Override
    public void start(boolean isMuted) {
        if (isMuted)
            mute();
        else
            unmute();
        start();
    }

    @Override
    public void pause()
    {
        paused = true;

        if (playerControl != null) {
            playerControl.pause();
            mediaController.hide();
        }

        if (listener != null) {
            listener.onVideoPaused(this);
        }
    }

    @Override
    public void pause(boolean isMuted) {
        if (isMuted)
            mute();
        else
            unmute();
        pause();
    }

    @Override
    public void mute() {
        // With no player, setVolume() does nothing and only the flag is kept; preparePlayer()
        // applies it later.
        setVolume(0);
        muted = true;
        if (listener != null) {
            listener.onVideoMuted(this);
        }
    }

    @Override
    public void unmute() {
        setVolume(100);
        muted = false;
        if (listener != null) {
            listener.onVideoUnmuted(this);
        }
    }

    @Override
    public int getVideoLength() {
        return getDuration();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : (int)player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return (playerControl == null ? false : playerControl.isPlaying());
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : (int)player.getCurrentPosition();
    }

    @Override
    public float getCurrentPercentage() {
        int duration = getDuration();
        // Fraction from 0 to 1, and 0 while the duration is unknown. For example 15000 ms played
        // of 30000 ms gives 0.5.
        return (player == null || duration <= 0) ? 0 : getCurrentPosition() / (float)duration;
    }

    /**
     * Sets the volume based on a 0-100 scale and an approximated conversion.
     *
     * @param volume the new Volume
     */
    private void setVolume(int volume) {
        // Logarithmic mapping: 0 gives 1 - log(100)/log(100) = 0, and 100 skips the log of 0 and
        // gives 1. 50 gives 1 - log(50)/log(100), about 0.15.
        float newVolume = (float)(1 - (100 - volume > 0 ? Math.log(100 - volume) : 0.0) / Math.log(100));
        setVolume(newVolume, newVolume);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Exceptions from the player are swallowed, so a failed volume change leaves the previous
        // volume in place.
        try {
            if (player != null) {
                // an effectively silent volume deselects the audio track
                if (Math.abs(leftVolume) < 0.00000001) {
                    // Renderer index 1 is the audio renderer, from the order of the array passed
                    // to prepare(); -1 selects no track and 0 selects its first track.
                    player.setSelectedTrack(1, -1);
                }
                else {
                    player.setSelectedTrack(1, 0);
                }

                // Message type 1 sent to the audio renderer carries the new volume.
                player.sendMessage(audioRenderer, 1, leftVolume);
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void seekTo(int duration) {
        // Without a player, the position is kept and applied by preparePlayer() to the next player
        // built.
        if (player != null) {
            player.seekTo(duration);
        } else {
            seekPosition = duration;
        }
    }

    @Override
    public boolean isReady() {
        return player != null;
    }

    @Override
    public void clean() {
        muted = true;
        handler.removeCallbacks(startRunnable);
        resumePending = false;
        releasePlayer();

        playWhenReady = false;
        paused = true;

    }

    private void preparePlayer() {
        // With no path, no player is built and later attachSurface() calls return at once.
        if (videoPath == null || videoPath.length() == 0) {
            return;
        }

        if (player != null) {
            releasePlayer();
        }

        // Two renderer slots, one each for the video and audio renderers passed to prepare()
        // below.
        player = ExoPlayer.Factory.newInstance(2, 1000, 5000);
        player.addListener(this);
        // The seek is queued before prepare() so playback begins at the saved or requested
        // position.
        player.seekTo(seekPosition);
        Log.d(TAG, "seekTo:"+seekPosition);
        playerControl = new PlayerControl(player);
        mediaController.setMediaPlayer(playerControl);
        mediaController.setEnabled(true);
        FrameworkSampleSource source = new FrameworkSampleSource(context, Uri.parse(videoPath), null);

        videoRenderer = new MediaCodecVideoTrackRenderer(context, source, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 0, new Handler(Looper.getMainLooper()), this, 50);
        audioRenderer = new MediaCodecAudioTrackRenderer(source, MediaCodecSelector.DEFAULT);

        player.prepare(new TrackRenderer[]{videoRenderer, audioRenderer});

        // Reapplies the stored mute state, because the new audio renderer has not received a
        // volume yet.
        if(muted)
            mute();
        else
            unmute();


    }

    private void releasePlayer() {
        rendered = false;
        mediaController.hide();
        if (player != null) {
            // Saves the position so the next preparePlayer() resumes from here.
            seekPosition = player.getCurrentPosition();
            player.release();
            player = null;
            playerControl = null;
        }
        videoRenderer = null;
    }

    private void attachSurface(Boolean playWhenReady) {
        if (player == null) {
            return;
        }
        Surface surface = getHolder().getSurface();
        // The surface is sent before play-when-ready is set, so the video renderer has a target
        // when playback starts.
        if(surface != null && surface.isValid()) {
            rendered = false;
            player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
            player.setPlayWhenReady(playWhenReady);
        } else {
            Log.d(TAG, "surface not ready");
        }
    }

    private void resetPlayback() {
        mediaController.hide();
        releasePlayer();
        paused = true;
        // Zeroed after releasePlayer(), which writes the old position into this field, so the next
        // start plays from the beginning.
        seekPosition = 0;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        attachSurface(playWhenReady);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        rendered = false;
        if (player != null && videoRenderer != null) {
            // Blocks until the renderer has dropped the surface, so it is not drawn to after this
            // callback returns and the surface goes away.
            player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, null);
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        rendered = true;
        if(player != null)
            player.sendMessage(audioRenderer, 1, 1.0f);
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        // A decoder or crypto failure releases the player and rewinds, leaving the view paused for
        // a fresh start().
        resetPlayback();
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        resetPlayback();
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "onPlayerStateChanged, " + playWhenReady + ", "+state);
        this.playWhenReady = playWhenReady;
        switch (state) {

            case ExoPlayer.STATE_READY:
                if (!this.playWhenReady) {
                    // show(0) keeps the controller on screen with no timeout while the player is
                    // ready but not playing.
                    mediaController.show(0);
                }

                break;

            case ExoPlayer.STATE_ENDED:
                paused = true;
                // Rewinds before resetPlayback(), which releases the player and clears the saved
                // position, so a replay starts at zero.
                player.seekTo(0);
                resetPlayback();

                if (listener != null)
                    listener.onVideoFinished(this, false);
                break;

        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        Log.d(TAG, "onPlayWhenReadyCommitted");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Only the flag changes here; the player is kept until the next start() or clean().
        paused = true;
        Log.d(TAG, "onPlayerError"+e.getMessage());
        if (listener != null) {
            listener.onVideoFinished(this, false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // A restart is queued only if the video was playing when focus was lost, so a video paused
        // on purpose stays paused.
        if (!hasWindowFocus) {
            if (!paused) resumePending = true;
            pause();
        } else if (needStartAfterPause) {
            if (startRunnable == null) {
                startRunnable = new Runnable() {
                    @Override
                    public void run() {
                        start(muted);
                    }
                };
            }
            if (resumePending) {
                // The 200 ms delay defers the restart, and clean() can cancel it through
                // removeCallbacks().
                handler.postDelayed(startRunnable, 200);
                resumePending = false;
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Repeats the focus logic for visibility: VISIBLE may post the delayed restart, and
        // INVISIBLE or GONE pause and remember whether playback was running.
        switch (visibility) {
            case View.VISIBLE:
                if (needStartAfterPause) {
                    if (startRunnable == null) {
                        startRunnable = new Runnable() {
                            @Override
                            public void run() {
                                start(muted);
                            }
                        };
                    }
                    if (resumePending) {
                        handler.postDelayed(startRunnable, 200);
                        resumePending = false;
                    }
                }
                break;
            case View.INVISIBLE:
            case View.GONE:
                if (!paused) resumePending = true;
                pause();
        }
    }

}
