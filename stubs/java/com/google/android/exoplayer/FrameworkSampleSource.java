// Stand-in for ExoPlayer r1's FrameworkSampleSource (r1 is not served by any registry): the media to
// play (a URI, with optional request headers), as android.media.MediaPlayer opens it.
package com.google.android.exoplayer;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public final class FrameworkSampleSource {
    final Context context;
    final Uri uri;
    final Map<String, String> headers;

    public FrameworkSampleSource(Context context, Uri uri, Map<String, String> headers) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
    }
}
