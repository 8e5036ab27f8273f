package com.valriria;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public final class ValririaNativeADView extends RelativeLayout implements
		View.OnClickListener {
	private ValririaNativeAD ad = null;

	public ValririaNativeADView(Context context) {
		super(context);
		if (!isInEditMode())
			init();
	}

	public ValririaNativeADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			init();
	}

	public ValririaNativeADView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode())
			init();
	}

	/**
	 * Children become non-clickable so taps reach this view's own click listener.
	 */
	@Override
	public void addView(View child) {
		if (child != null)
			child.setClickable(false);
		super.addView(child);
	}

	private void init() {
		setClickable(true);
		setOnClickListener(this);
	}

	public void setAd(ValririaNativeAD nativeAD) {
		this.ad = nativeAD;
	}

	/**
	 * A tap does nothing until the view has a child and its ad has finished loading.
	 */
	private boolean isAdReady() {
		return getChildCount() != 0 && ad != null && ad.isReady();
	}

	
	@Override
	public void onClick(View v) {
		if (isAdReady()) {
			Log.e("AdSdk", "check1");
			ad.onAdClicked();
		}
		
	}
	
}
