package com.valriria.util.list;

import android.view.ViewGroup;

/**
 * Calls from an interstitial's ad view back to the page that shows it; each does nothing unless
 * overridden.
 */
public class CustomViewListener {
	public void setLogo(ViewGroup actionLayout, boolean visible) {
	}

	public void finish() {
	}

	public void endingCardAction(int code) {
	}

	public void closeWeb() {
	}

	public void closeVideo() {
	}
}
