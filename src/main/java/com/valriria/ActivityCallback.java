package com.valriria;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valriria.util.Util;

/**
 * The in-app page's client: http and https links load in the page; any other link (tel:, market:,
 * another app's scheme) opens in the app that handles it.
 */
class ActivityCallback extends WebViewClient {
	final ValririaActivity activity;

	ActivityCallback(ValririaActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://"))
			return false;
		if (!activity.handler.busy) {
			activity.handler.busy = true;
			Util.openBrowser(activity, url);
			activity.handler.postDelayed(new ResetHandlerFlagTask(this), 1000);
		}
		return true;
	}
}
