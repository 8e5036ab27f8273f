// Stand-in for ExoPlayer r1's player implementation (r1 is not served by any registry): plays the
// FrameworkSampleSource of the prepared renderers with android.media.MediaPlayer and reports its
// states, first frame and errors to the ExoPlayer listeners and the video renderer's EventListener.
package com.google.android.exoplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the first FrameworkSampleSource found among the renderers through one MediaPlayer per
 * prepare call, turning its prepared, completion, error, first-frame and buffering callbacks into
 * player state and listener calls. Unlike ExoPlayer r1, it never reports a buffering state and has
 * no separate playback thread.
 */
final class ExoPlayerImpl implements ExoPlayer {
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private TrackRenderer[] renderers = new TrackRenderer[0];
    private MediaPlayer mediaPlayer;
    private MediaCodecVideoTrackRenderer videoRenderer;
    private Surface surface;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingPositionMs;
    private int bufferedPercentage;
    private boolean audioEnabled = true;
    private float volume = 1f;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers;
        FrameworkSampleSource source = null;
        for (TrackRenderer renderer : renderers) {
            if (renderer instanceof MediaCodecVideoTrackRenderer)
                videoRenderer = (MediaCodecVideoTrackRenderer) renderer;
            if (source == null && renderer instanceof MediaCodecTrackRenderer)
                source = ((MediaCodecTrackRenderer) renderer).source;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                applyVolume();
                if (pendingPositionMs > 0)
                    mp.seekTo((int) pendingPositionMs);
                if (playWhenReady)
                    mp.start();
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoRenderer != null)
                    videoRenderer.notifyDrawnToSurface(surface);
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercentage = percent;
            }
        });
        setState(STATE_PREPARING);
        try {
            if (source == null)
                throw new IllegalStateException("no FrameworkSampleSource among the renderers");
            mediaPlayer.setDataSource(source.context, source.uri, source.headers);
            if (surface != null)
                mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            final ExoPlaybackException error = new ExoPlaybackException(e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportError(error);
                }
            });
        }
    }

    /**
     * Only an audio renderer's index is acted on, muting or restoring its volume; unlike ExoPlayer
     * r1, no track is really chosen, and any other renderer's index is ignored.
     */
    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        if (rendererIndex >= 0 && rendererIndex < renderers.length && renderers[rendererIndex] instanceof MediaCodecAudioTrackRenderer) {
            audioEnabled = trackIndex >= 0;
            applyVolume();
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (prepared && state == STATE_READY) {
                if (playWhenReady)
                    mediaPlayer.start();
                else
                    mediaPlayer.pause();
            }
            for (Listener listener : listeners)
                listener.onPlayerStateChanged(playWhenReady, state);
        }
        // This fires synchronously here, whereas ExoPlayer r1 reports the commit only after its
        // playback thread has applied the change.
        for (Listener listener : listeners)
            listener.onPlayWhenReadyCommitted();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        pendingPositionMs = positionMs;
        if (prepared)
            mediaPlayer.seekTo((int) positionMs);
    }

    @Override
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
        if (target instanceof MediaCodecVideoTrackRenderer && messageType == MediaCodecVideoTrackRenderer.MSG_SET_SURFACE) {
            surface = (Surface) message;
            if (mediaPlayer != null)
                mediaPlayer.setSurface(surface);
        } else if (target instanceof MediaCodecAudioTrackRenderer && messageType == MediaCodecAudioTrackRenderer.MSG_SET_VOLUME) {
            volume = (Float) message;
            applyVolume();
        }
    }

    @Override
    public void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
        sendMessage(target, messageType, message);
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        state = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : UNKNOWN_TIME;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPositionMs;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    private void applyVolume() {
        if (prepared) {
            float gain = audioEnabled ? volume : 0f;
            mediaPlayer.setVolume(gain, gain);
        }
    }

    private void setState(int state) {
        this.state = state;
        for (Listener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
    }

    private void reportError(ExoPlaybackException error) {
        state = STATE_IDLE;
        for (Listener listener : listeners)
            listener.onPlayerError(error);
    }
}
