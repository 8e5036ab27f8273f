/*
 * Draws one dot per page of a ViewPager, centred in a row. The dot for the current page is drawn
 * solid white and the others in translucent white. setViewPager reads the current page and
 * registers this view as a page listener. From then on onPageSelected moves the highlight and
 * redraws. All three page callbacks are passed on to the optional listener. Nothing is drawn until
 * a pager with an adapter is set.
 */
package com.jalridex.olislibrary_v3.view.ViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot opaque. Page events of the pager are
 * handed on to the listener set here.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Read on each draw for the adapter's page count.
     */
    private ViewPager mViewPager;
    /**
     * Optional; gets every page event after this view has handled it.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Dot diameter in px, used with the margin below until setIndicatorSize changes both.
     */
    private int mIndicatorSize = 10;
    private int mIndicatorMargin = 7;
    /**
     * Index of the solid dot.
     */
    private int mCurrentPosition = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(0x66FFFFFF);
        mSelectedPaint.setColor(Color.WHITE);
    }

    /**
     * Dot diameter and the gap between two dots, in px.
     */
    public void setIndicatorSize(int indicatorSize, int indicatorMargin) {
        mIndicatorSize = indicatorSize;
        mIndicatorMargin = indicatorMargin;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // The highlight starts on the pager's page at the time of the call, not on page 0.
        mCurrentPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only forwarded; the highlight moves on selection, not while dragging.
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        invalidate();
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No pager or no adapter means an empty view.
        if (mViewPager == null || mViewPager.getAdapter() == null) return;
        // The count is read on each draw, so a changed adapter shows on the next redraw; a count
        // of 0 draws nothing.
        int count = mViewPager.getAdapter().getCount();
        // The row of dots is centred in the view.
        float radius = mIndicatorSize / 2f;
        // Width 100, 3 dots, size 10, margin 7: (100 - 30 - 14) / 2 + 5 = 33, so the centres fall
        // at 33, 50 and 67.
        float x = (getWidth() - count * mIndicatorSize - (count - 1) * mIndicatorMargin) / 2f + radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, getHeight() / 2f, radius, i == mCurrentPosition ? mSelectedPaint : mPaint);
            x += mIndicatorSize + mIndicatorMargin;
        }
    }
}
