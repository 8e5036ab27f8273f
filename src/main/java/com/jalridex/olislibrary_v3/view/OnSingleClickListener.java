package com.jalridex.olislibrary_v3.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops clicks coming sooner than MIN_CLICK_INTERVAL after the last one.
 * The view may be null (callers call onClick(null) themselves).
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) return;
        mLastClickTime = now;
        onSingleClick(v);
    }
}
