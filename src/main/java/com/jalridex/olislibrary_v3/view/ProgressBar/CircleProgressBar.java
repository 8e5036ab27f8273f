/*
 * Draws progress as a ring within the view's padding. It first draws a full ring in the foreground
 * colour at low alpha as a track, then an arc over it for the share done. setProgress clamps the
 * value and redraws. setProgressWithAnimation drives that same setter through an ObjectAnimator,
 * so animated values are clamped too.
 */
package com.jalridex.olislibrary_v3.view.ProgressBar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Ring-shaped progress, 0 to 100, drawn clockwise from the top over a faint full ring.
 */
public class CircleProgressBar extends View {
    /**
     * Length of every setProgressWithAnimation run.
     */
    private static final int ANIMATION_MILLIS = 1000;
    /**
     * Percent done, always kept within 0 to 100 by setProgress.
     */
    private float mProgress = 0;
    private int mForeColor = Color.WHITE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        // Default ring thickness; setStrokeWidth can change it later.
        mPaint.setStrokeWidth(10);
    }

    public void setForeColor(int color) {
        mForeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Out-of-range input is pinned: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Animates from the current progress to the given one.
     */
    public void setProgressWithAnimation(float progress) {
        // The "progress" property makes the animator call setProgress on each frame; with one
        // target value, the start value comes from getProgress.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        animator.setDuration(ANIMATION_MILLIS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the whole stroke inside the padding, since a
        // stroke is centred on its path.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setColor(mForeColor);
        // The track uses the foreground colour at alpha 0x40; the alpha is set back to the
        // colour's own value before the arc is drawn.
        mPaint.setAlpha(0x40);
        canvas.drawOval(mRect, mPaint);
        mPaint.setAlpha(Color.alpha(mForeColor));
        // -90 degrees starts the arc at the top, and the sweep scales with progress: 25 gives 90
        // degrees clockwise.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100, false, mPaint);
    }
}
