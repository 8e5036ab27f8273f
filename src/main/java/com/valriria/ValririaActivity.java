package com.valriria;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valriria.view.ValririaWebView;

/**
 * The in-app web page an ad's click opens. Extras: "url", the page; "datas", {adId, landscape
 * flag, package name, ActionType value}; "videoInfo", the video ad it comes from, or null.
 */
public class ValririaActivity extends Activity {
	final ActivityHandler handler = new ActivityHandler();
	ValririaWebView webView;

	/**
	 * busy is set while a link of the page opens in another app, so a second tap opens nothing;
	 * it is cleared after a second or when the page shows again.
	 */
	static class ActivityHandler extends Handler {
		boolean busy = false;

		ActivityHandler() {
			super(Looper.getMainLooper());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object[] datas = (Object[]) getIntent().getSerializableExtra("datas");
		if (datas != null && Boolean.TRUE.equals(datas[1]))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		webView = new ValririaWebView(this);
		webView.setWebViewClient(new ActivityCallback(this));
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(new ResetActivityHandlerFlagTask(this));
	}

	@Override
	protected void onDestroy() {
		webView.release();
		super.onDestroy();
	}
}
