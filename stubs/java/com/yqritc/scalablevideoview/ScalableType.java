// Stand-in for Android-ScalableVideoView's ScalableType (not served by any registry): how the video
// is scaled into the view.
package com.yqritc.scalablevideoview;

public enum ScalableType {
    /** Stretched to the view's size. */
    FIT_XY,
    /** As large as fits in the view, its aspect ratio kept, centred. */
    FIT_CENTER
}
