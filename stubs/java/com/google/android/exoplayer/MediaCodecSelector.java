// Stand-in for ExoPlayer r1's MediaCodecSelector (r1 is not served by any registry): MediaPlayer picks
// its own decoders, so there is only the default.
package com.google.android.exoplayer;

public final class MediaCodecSelector {
    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
