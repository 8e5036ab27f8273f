/*
 * Adapts VideoView to AdVideoPlayer and reports playback, mute and pause changes to an
 * AdVideoListener. A state field moves from NONE to PREPARING in startWithDataSource, then to DONE
 * in onPrepared. Pause, completion and error return it to NONE. Volume changes reach the
 * MediaPlayer captured in onPrepared. Until then, only the muted flag records the request. Window
 * focus and visibility callbacks share pendingStart and one startRunnable, which is posted on a
 * main-looper handler and cancelled by clean().
 */
package com.core.adnsdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * VideoView that reports playback to an AdVideoListener. start() is ignored while state is NONE,
 * so after pause, completion or error, playback resumes only through startWithDataSource; only
 * playback that the window's losing focus or visibility paused starts again when it comes back.
 */
class CustomVideoView extends VideoView implements AdVideoPlayer {
    private enum PlaybackState {
        NONE,       // not playing
        PREPARING,  // set by startWithDataSource()
        DONE
    }

    private AdVideoListener listener;
    private PlaybackState state;
    /**
     * Stays null until the first onPrepared. isReady(), the volume methods and
     * getCurrentPercentage depend on it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The requested mute state, kept so it can be applied once a MediaPlayer exists.
     */
    private boolean muted;
    private boolean pendingStart;
    /**
     * Starts true in init, so a resume after the window regains focus or visibility is on by
     * default.
     */
    private boolean needStartAfterPause;
    private Handler handler = null;
    private Runnable startRunnable = null;

    public CustomVideoView(Context context) {
        super(context);
        this.init(context);
    }

    public CustomVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init(context);
    }

    public CustomVideoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.init(context);
    }

    public void init(Context context) {
        this.muted = true;
        // Uses the main looper so the delayed restart runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.needStartAfterPause = true;
        this.state = PlaybackState.NONE;

        this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // After this, start() calls pass the NONE check but no longer report
                // onVideoStarted.
                state = PlaybackState.DONE;
                mediaPlayer = mp;
                // Mute or unmute calls made before prepare had no player, so the stored choice is
                // applied here. This also notifies the listener again.
                if (muted) {
                    mute();
                } else {
                    unmute();
                }
            }
        });

        this.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = PlaybackState.NONE;
                if (listener != null) {
                    listener.onVideoFinished(CustomVideoView.this, false);
                }
            }
        });

        this.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = PlaybackState.NONE;
                if (listener != null) {
                    listener.onVideoFinished(CustomVideoView.this, true);
                }
                // Returning true marks the error as handled, so VideoView shows no dialog and
                // does not also invoke the completion listener.
                return true;
            }
        });
    }

    @Override
    public void setListener(AdVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void setNeedStartAfterPause(boolean need) {
        needStartAfterPause = need;
    }

    @Override
    public void startWithDataSource(AdVideo video, boolean startMuted, int position) {
        // A call made while preparing or playing does nothing.
        if (state == PlaybackState.NONE) {
            state = PlaybackState.PREPARING;
            this.setVideoPath(video.getContentPath());
            // The seek is made before prepare finishes, so VideoView applies it once the video is
            // prepared.
            this.seekTo(position);
            // The state is PREPARING at this point, so start() goes through and reports
            // onVideoStarted.
            this.start(startMuted);
        }
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
    }

    @Override
    public void start() {
        if (state != PlaybackState.NONE) {
            super.start();
            // onVideoStarted is reported only while the state is PREPARING.
            if (state == PlaybackState.PREPARING && listener != null) {
                listener.onVideoStarted(this);
            }
        }
    }

    @Override
    public void start(boolean mute) {
        if (mute) {
            this.mute();
        } else {
            this.unmute();
        }

        this.start();
    }

    @Override
    public void pause() {
        // With the state at NONE, start() has no effect until startWithDataSource is called or the
        // resume runnable restores DONE.
        state = PlaybackState.NONE;
        super.pause();
        if (listener != null) {
            listener.onVideoPaused(this);
        }
    }

    @Override
    public void pause(boolean mute) {
        if (mute) {
            this.mute();
        } else {
            this.unmute();
        }

        this.pause();
    }

    @Override
    public void mute() {
        applyVolume(0);
        muted = true;

        if (listener != null) {
            listener.onVideoMuted(this);
        }
    }

    @Override
    public void unmute() {
        applyVolume(100);
        muted = false;

        if (listener != null) {
            listener.onVideoUnmuted(this);
        }
    }

    // Maps a 0..100 level to a logarithmic volume.
    private void applyVolume(int level) {
        // Example: level 100 gives 1 - 0 = 1. Level 0 gives 1 - ln100/ln100 = 0. Level 50 gives 1
        // - ln50/ln100, about 0.15.
        float volume = (float) (1 - (100 - level > 0 ? Math.log(100 - level) : 0.0) / Math.log(100));
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(volume, volume);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getVideoLength() {
        return this.getDuration();
    }

    @Override
    public int getDuration() {
        return super.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return super.getCurrentPosition();
    }

    @Override
    public float getCurrentPercentage() {
        // Returns 0 before prepare, because there is no player to measure.
        return mediaPlayer != null ? (float) this.getCurrentPosition() / (float) this.getDuration() : 0.0f;
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
    }

    @Override
    public boolean isReady() {
        return mediaPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public void clean() {
        muted = true;
        // Cancels a posted restart so it cannot start playback after cleanup. Resetting muted
        // means the next onPrepared mutes.
        handler.removeCallbacks(startRunnable);
        state = PlaybackState.NONE;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            // Losing window focus pauses playback and sets state to NONE; playback that was on
            // is marked to start again.
            if (state != PlaybackState.NONE) pendingStart = true;
            this.pause();
        } else if (needStartAfterPause) {
            // The runnable is built once and reused, so clean() and later posts refer to the same
            // instance.
            if (startRunnable == null) {
                startRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reads muted when it runs, not when it was posted. The pause left state
                        // NONE, which start() ignores, so the prepared state is taken back first.
                        state = PlaybackState.DONE;
                        CustomVideoView.this.start(muted);
                    }
                };
            }
            // A restart is posted only if the loss of focus or visibility interrupted playback.
            // The flag is then cleared, so one loss leads to at most one restart.
            if (pendingStart) {
                handler.postDelayed(startRunnable, 200);
                pendingStart = false;
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        switch (visibility) {
            // Becoming visible again follows the same resume rule as regaining window focus.
            case View.VISIBLE:
                if (needStartAfterPause) {
                    if (startRunnable == null) {
                        startRunnable = new Runnable() {
                            @Override
                            public void run() {
                                state = PlaybackState.DONE;
                                CustomVideoView.this.start(muted);
                            }
                        };
                    }
                    if (pendingStart) {
                        handler.postDelayed(startRunnable, 200);
                        pendingStart = false;
                    }
                }
                break;
            case View.INVISIBLE:
            case View.GONE:
                // As with losing focus, playback that was running is marked for a restart. pause()
                // notifies the listener even when the state was already NONE.
                if (state != PlaybackState.NONE) pendingStart = true;
                this.pause();
                break;
        }
    }
}
