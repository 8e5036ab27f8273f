package com.valriria;

import com.valriria.view.ValririaWebView;

class InterstitialOpenFileListener implements ValririaWebView.OpenFileListener {
	InterstitialOpenFileListener(ValririaInterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOpenFile(boolean scale, String path) {
		// An empty path is ignored; filePath is set before showFile so it is available there.
		if (!path.isEmpty()) {
			this.activity.filePath = path;
			this.activity.showFile(scale, 2);
		}
	}

	private final ValririaInterstitialActivity activity;
}
