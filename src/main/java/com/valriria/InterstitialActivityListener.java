package com.valriria;

import com.valriria.util.list.IntersActivityListener;

class InterstitialActivityListener implements IntersActivityListener {
	InterstitialActivityListener(ValririaInterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClose() {
		// Releases only the view that matches the active mode, custom taking precedence; the
		// activity finishes in every case.
		if ((this.activity.customMode) && (this.activity.customView != null))
			this.activity.customView.release();
		else if ((this.activity.videoMode) && (this.activity.videoView != null))
			this.activity.videoView.release();
		this.activity.finish();
	}

	private final ValririaInterstitialActivity activity;
}
