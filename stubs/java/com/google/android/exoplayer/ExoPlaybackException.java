// Stand-in for ExoPlayer r1's ExoPlaybackException (r1 is not served by any registry): a playback
// error of the stand-in player.
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
