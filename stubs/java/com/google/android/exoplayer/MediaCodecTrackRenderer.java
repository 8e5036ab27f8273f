// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer (r1 is not served by any registry): a renderer
// of a FrameworkSampleSource, which the stand-in player plays with MediaPlayer.
package com.google.android.exoplayer;

import android.media.MediaCodec;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {
    final FrameworkSampleSource source;

    MediaCodecTrackRenderer(FrameworkSampleSource source) {
        this.source = source;
    }

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message) {
            super(message);
        }
    }
}
