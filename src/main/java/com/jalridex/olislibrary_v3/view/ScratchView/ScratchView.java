/*
 * A scratch card. Each frame, a cover drawable is painted into an off-screen bitmap, and the
 * finger's path is drawn over it with a clearing paint, so those pixels turn transparent and show
 * whatever lies behind the view. Touch events only extend the path and ask for a redraw. onDraw
 * rebuilds the bitmap and then starts a background count of transparent pixels. When that fraction
 * passes a threshold, the matching listener fires once, and the two AtomicBoolean flags keep it
 * from firing again. onSizeChanged creates the bitmap and canvas, so it must run before the first
 * onDraw.
 */
package com.jalridex.olislibrary_v3.view.ScratchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 刮刮樂view
 */
public class ScratchView extends View {
    /**
     * Only the latest count matters; each new draw cancels the one before it.
     */
    private AsyncTask<Void, Void, Float> isScratchEnoughTask;
    /**
     * Grows for the view's whole life and is never reset here, so every scratched area stays
     * cleared across redraws.
     */
    private final Path mNullPath = new Path();
    private final Paint mNullPaint = new Paint();
    private Canvas mFillCanvas;
    private Bitmap mFillCache;
    private Drawable mScratchSurface;

    private OnScratchMoreListener mOnScratchMoreListener;
    private float ScratchMore = 0;
    /**
     * Each flag flips once, from false to true, and nothing here sets it back, so each listener
     * fires at most once per view.
     */
    private AtomicBoolean isScratchMore = new AtomicBoolean(false);
    private OnScratchListener mOnScratchListener;
    private float ScratchEnough = 0;
    private AtomicBoolean isScratchEnough = new AtomicBoolean(false);

    public ScratchView(Context context) {
        super(context);
        init();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //初始化刮刮樂
        setFocusableInTouchMode(true);
        mNullPaint.setAlpha(0);
        // CLEAR mode makes the stroke erase pixels to transparent instead of painting them. Round
        // caps and joins give a smooth trace, and 90 is the starting scratch width.
        mNullPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mNullPaint.setStyle(Paint.Style.STROKE);
        mNullPaint.setStrokeCap(Paint.Cap.ROUND);
        mNullPaint.setStrokeJoin(Paint.Join.ROUND);
        mNullPaint.setAntiAlias(true);
        mNullPaint.setStrokeWidth(90);
        setScratchSurfaceDrawable(new ColorDrawable(Color.GRAY));
    }

    public void setScratchSurfaceDrawable(final Drawable drawable) {
        //設置刮刮樂底圖
        post(new Runnable() {
            public void run() {
                if (drawable == null) {
                    throw new NullPointerException("Scratch Surface can not be null");
                }
                mScratchSurface = drawable;
                mScratchSurface.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                postInvalidate();
            }
        });
    }


    public float getScratchWidth() {
        //獲取刮開的範圍
        return mNullPaint.getStrokeWidth();
    }

    public void setScratchWidth(float StrokeWidth) {
        //設置刮開的範圍
        mNullPaint.setStrokeWidth(StrokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScratchSurface != null) {
            mScratchSurface.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
        // Recycles the old cache before replacing it, unless a pixel count may still be reading it.
        // createBitmap needs w and h greater than 0.
        if (mFillCanvas != null && (isScratchEnoughTask == null || isScratchEnoughTask.getStatus() != AsyncTask.Status.RUNNING)) {
            mFillCache.recycle();
        }
        mFillCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mFillCanvas = new Canvas(mFillCache);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The lineTo to the same point adds a zero-length segment, so a touch that does not
            // move still gets drawn with the round cap.
            mNullPath.moveTo(event.getX(), event.getY());
            mNullPath.lineTo(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mNullPath.lineTo(event.getX(), event.getY());
        }
        // Every event, including up and cancel, asks for a redraw. Returning true keeps the rest
        // of the gesture coming to this view.
        postInvalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds from nothing each frame: clear, draw the full cover, then erase the whole path.
        // The cover must come before the path, or it would paint over the scratched areas.
        mFillCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (mScratchSurface != null) {
            mScratchSurface.draw(mFillCanvas);
        }
        mFillCanvas.drawPath(mNullPath, mNullPaint);
        canvas.drawBitmap(mFillCache, 0, 0, null);
        //分析刮了多少區域
        isScratchMoreOrEnough();
    }

    /**
     * ScratchMore is a fraction of the bitmap area between 0 and 1, and the transparent share must
     * go strictly above it.
     */
    public void setOnScratchMoreListener(float ScratchMore, OnScratchMoreListener listener) {
        this.ScratchMore = ScratchMore;
        mOnScratchMoreListener = listener;
    }

    public interface OnScratchMoreListener {
        void OnScratchMore();
    }

    public void setOnScratchListener(float ScratchEnough, OnScratchListener listener) {
        this.ScratchEnough = ScratchEnough;
        mOnScratchListener = listener;
    }

    public interface OnScratchListener {
        void OnScratchEnough();
    }

    private void isScratchMoreOrEnough() {
        // Analyses only when a threshold is set, at least one listener is set, and at least one
        // listener has not fired yet. A pending count is cancelled so only the newest result
        // reports.
        if (mFillCache != null && (ScratchEnough > 0 || ScratchMore > 0) && (mOnScratchMoreListener != null || mOnScratchListener != null) && (!isScratchMore.get() || !isScratchEnough.get())) {
            if (isScratchEnoughTask != null) {
                isScratchEnoughTask.cancel(true);
            }

            // Captured, so the task reads this bitmap even if onSizeChanged puts a new one in the
            // field in the meantime.
            final Bitmap cache = mFillCache;
            isScratchEnoughTask = new AsyncTask<Void, Void, Float>() {
                @Override
                protected Float doInBackground(Void... params) {
                    int bitmap_w = cache.getWidth();
                    int bitmap_h = cache.getHeight();
                    int[] pixels = new int[bitmap_w * bitmap_h];
                    cache.getPixels(pixels, 0, bitmap_w, 0, 0, bitmap_w, bitmap_h);
                    float AlphaCount = 0;
                    for (int c : pixels) {
                        if (Color.alpha(c) == 0) {
                            AlphaCount += 1;
                        }
                    }
                    // The fraction of fully transparent pixels, from 0 to 1. For a 200 by 100
                    // bitmap with 5000 cleared pixels, it is 5000 / 200 / 100 = 0.25. The cover is
                    // drawn only inside the padding, so padding pixels stay transparent and count
                    // as scratched too.
                    return (AlphaCount / bitmap_w) / bitmap_h;
                }

                @Override
                protected void onPostExecute(final Float scratchedRange) {
                    super.onPostExecute(scratchedRange);
                    try {
                        // The fraction must be strictly greater than the threshold. With
                        // ScratchMore at 0.3, a result of exactly 0.3 does not fire.
                        if (ScratchMore < scratchedRange && isScratchMore.compareAndSet(false, true) && mOnScratchMoreListener != null) {
                            mOnScratchMoreListener.OnScratchMore();
                        }
                        if (ScratchEnough < scratchedRange && isScratchEnough.compareAndSet(false, true) && mOnScratchListener != null) {
                            // OnScratchEnough is posted to the view's message queue, so it runs
                            // after this step finishes, while OnScratchMore above runs at once.
                            post(new Runnable() {
                                public void run() {
                                    mOnScratchListener.OnScratchEnough();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            isScratchEnoughTask.execute();
        }
    }
}
