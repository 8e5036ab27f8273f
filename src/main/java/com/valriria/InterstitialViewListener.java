package com.valriria;

import android.view.ViewGroup;

import com.valriria.util.Util;
import com.valriria.util.list.CustomViewListener;

class InterstitialViewListener extends CustomViewListener {
	InterstitialViewListener(ValririaInterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setLogo(ViewGroup actionLayout, boolean b) {
		// Logo side is 6% of the screen width in landscape, height in portrait; 1080 gives 64
		// after truncation.
		if (this.activity.landscape) {
			int size = (int) (this.activity.screenWidth * 0.06);
			Util.addLogo(this.activity.getApplicationContext(), size, actionLayout, b);
		} else {
			int size = (int) (this.activity.screenHeight * 0.06);
			Util.addLogo(this.activity.getApplicationContext(), size, actionLayout, b);
		}
	}

	@Override
	public void finish() {
		this.activity.finish();
	}

	@Override
	public void endingCardAction(int code) {
		this.activity.handleEndingCardAction(code);
	}

	@Override
	public void closeWeb() {
		// In web-only mode closing the page ends the activity; otherwise the web view is detached,
		// dropped and the ad view shown again.
		if (this.activity.webOnly) {
			this.activity.finish();
		} else {
			ViewGroup parent = (ViewGroup) this.activity.webView.getParent();
			parent.removeView(this.activity.webView);
			this.activity.webView = null;
			this.activity.showAdView();
		}
	}

	@Override
	public void closeVideo() {
		this.activity.finish();
	}

	private final ValririaInterstitialActivity activity;
}
