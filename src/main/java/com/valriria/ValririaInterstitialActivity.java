package com.valriria;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valriria.util.Util;
import com.valriria.view.ValririaVideoView;
import com.valriria.view.ValririaWebView;

/**
 * The full-screen interstitial page. The first commit holds its listeners but no ad class that
 * opens it, so it has only what they use: it shows the ad's image file ("filePath" extra), and the
 * ad's page ("url" extra) is what its actions open.
 */
public class ValririaInterstitialActivity extends Activity {
	String filePath = "";
	boolean customMode, videoMode, landscape, webOnly;
	int screenWidth, screenHeight;
	ValririaWebView customView, webView;
	ValririaVideoView videoView;
	private ImageView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		landscape = screenWidth > screenHeight;

		FrameLayout layout = new FrameLayout(this);
		adView = new ImageView(this);
		layout.addView(adView);
		setContentView(layout);
		if (getIntent().hasExtra("filePath")) {
			filePath = getIntent().getStringExtra("filePath");
			showFile(true, 0);
		}
	}

	/** Shows the image at filePath, fitted to the screen or at its own size; from is the caller's view (2: the web page). */
	void showFile(boolean scale, int from) {
		adView.setScaleType(scale ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER);
		adView.setImageBitmap(BitmapFactory.decodeFile(filePath));
		showAdView();
	}

	void showAdView() {
		adView.bringToFront();
	}

	/** A button of the card shown after the ad: it opens the ad's page. */
	void handleEndingCardAction(int code) {
		Util.openBrowser(this, getIntent().getStringExtra("url"));
	}
}
