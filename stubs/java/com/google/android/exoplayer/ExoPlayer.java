// Stand-in for ExoPlayer r1's ExoPlayer (r1 is not served by any registry): a plain player that hands
// the playback on to android.media.MediaPlayer (see ExoPlayerImpl). Listeners are called on the
// looper of the thread that made the player.
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    long UNKNOWN_TIME = -1;

    void addListener(Listener listener);

    /** The renderers' index in this array is the one setSelectedTrack takes. */
    void prepare(TrackRenderer... renderers);

    /** A track index below 0 turns the renderer off; the stand-in only turns audio on and off. */
    void setSelectedTrack(int rendererIndex, int trackIndex);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    /** MediaCodecVideoTrackRenderer.MSG_SET_SURFACE (a Surface) and MediaCodecAudioTrackRenderer.MSG_SET_VOLUME (a Float). */
    void sendMessage(TrackRenderer target, int messageType, Object message);

    /** As sendMessage; the stand-in handles each message at once, so this returns when it is handled. */
    void blockingSendMessage(TrackRenderer target, int messageType, Object message);

    void release();

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    final class Factory {
        private Factory() {
        }

        /** The buffer sizes are MediaPlayer's own business in the stand-in. */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayerImpl();
        }
    }
}
