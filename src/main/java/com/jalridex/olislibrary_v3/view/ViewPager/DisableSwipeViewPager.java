/*
 * Wraps ViewPager so that its own paging by drag stays off until setEnableSwipe(true) is called,
 * while it still reports drags past the first or last page to an optional OnSwipeOutListener.
 * onInterceptTouchEvent stores the x of each ACTION_DOWN and clears the fired flag. Each later
 * ACTION_MOVE compares the finger's travel with one sixteenth of the screen width (about 67 px on
 * a 1080 px screen). At most one callback fires per gesture.
 */
package com.jalridex.olislibrary_v3.view.ViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalridex.olislibrary_v3.tool.OlisNumber;

public class DisableSwipeViewPager extends ViewPager {
	/**
	 * Starts false, so a new pager neither intercepts nor handles touches until swiping is
	 * enabled.
	 */
	private boolean isEnableSwipe = false;
	public interface OnSwipeOutListener {
		void onSwipeOutAtStart();

		void onSwipeOutAtEnd();
	}

	private OnSwipeOutListener mOnSwipeOutListener;
	private float mStartDragX;
	/**
	 * Set once a swipe-out callback fires, so further moves in the same gesture are ignored until
	 * the next ACTION_DOWN.
	 */
	private boolean mSwipeOutFired;

	public void setOnSwipeOutListener(OnSwipeOutListener listener) {
		mOnSwipeOutListener = listener;
	}

	public DisableSwipeViewPager(Context context) {
		super(context);
	}

	public DisableSwipeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Swipe-out tracking runs only while a listener is set, and it runs even when swiping is
		// disabled.
		if (mOnSwipeOutListener != null) {
			final float x = event.getX();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mStartDragX = x;
					mSwipeOutFired = false;
					break;

				case MotionEvent.ACTION_MOVE:
					if (mSwipeOutFired) break;
					// The finger has moved right by more than the threshold while the first page
					// is showing.
					if (mStartDragX < x - OlisNumber.getScreenWidth() / 16 && getCurrentItem() == 0) { // left swipe out
						mSwipeOutFired = true;
						mOnSwipeOutListener.onSwipeOutAtStart();
					} else if (mStartDragX > x + OlisNumber.getScreenWidth() / 16 && getCurrentItem() == getAdapter().getCount() - 1) { // right swipe out
						mSwipeOutFired = true;
						mOnSwipeOutListener.onSwipeOutAtEnd();
					}
					break;

			}
		}
		return isEnableSwipe?super.onInterceptTouchEvent(event):isEnableSwipe; // swipe disabled: do not intercept
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isEnableSwipe?super.onTouchEvent(event):isEnableSwipe; // swipe disabled: do not handle
	}

	public void setEnableSwipe(boolean isEnableSwipe){
		this.isEnableSwipe = isEnableSwipe;
	}
}
