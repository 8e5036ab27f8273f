// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (r1 is not served by any registry): the
// audio of a FrameworkSampleSource.
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {
    /** The message whose object is the gain, a Float from 0 to 1. */
    public static final int MSG_SET_VOLUME = 1;

    public MediaCodecAudioTrackRenderer(FrameworkSampleSource source, MediaCodecSelector mediaCodecSelector) {
        super(source);
    }
}
