package com.valriria.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * The SDK's web view for ad pages, with JavaScript on.
 */
public class ValririaWebView extends WebView {
	/** Told when the page asks to show a local file, scaled to the screen or not. */
	public interface OpenFileListener {
		void onOpenFile(boolean scale, String path);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public ValririaWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	/** Stops the page and frees the view; it can't be used afterwards. */
	public void release() {
		stopLoading();
		destroy();
	}
}
