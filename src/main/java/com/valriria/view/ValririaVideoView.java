package com.valriria.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * The SDK's video player view.
 */
public class ValririaVideoView extends VideoView {
	public ValririaVideoView(Context context) {
		super(context);
	}

	/** Stops the video and frees its player. */
	public void release() {
		stopPlayback();
	}
}
