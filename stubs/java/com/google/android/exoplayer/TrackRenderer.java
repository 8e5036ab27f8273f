// Stand-in for ExoPlayer r1's TrackRenderer (r1 is not served by any registry): a renderer handed to
// ExoPlayer.prepare; in the stand-in it only names what the player plays.
package com.google.android.exoplayer;

public abstract class TrackRenderer {
}
