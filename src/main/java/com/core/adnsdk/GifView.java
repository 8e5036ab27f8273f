/*
 * Plays an animated GIF inside a rounded-corner image view by decoding it into an
 * android.graphics.Movie and drawing the frames itself. onMeasure picks one scale so the movie
 * covers the view, and onLayout centers the scaled movie. onDraw sets the frame time from the wall
 * clock and asks for another frame while the view is visible and not paused. Visibility callbacks
 * update the flag that gates that redraw loop. When no movie is set, drawing falls back to the
 * image view.
 */
package com.core.adnsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends RoundedCornerImageView {
    private static final String TAG = "GifView";
    /**
     * Used as the loop length when the movie reports a duration of 0.
     */
    private static final int DEFAULT_DURATION = 1000;
    private Movie movie;
    private int movieWidth;
    private int movieHeight;
    /**
     * The wall-clock time of frame 0. A value of 0 means not started, and updateTime sets it on
     * the first unpaused draw.
     */
    private long startTime;
    private int movieTime;
    private float scale;
    private float movieOffsetX;
    private float movieOffsetY;
    private volatile boolean paused;
    private boolean visible = true;

    public GifView(Context context) {
        super(context);
        if (VersionUtils.hasHoneycomb()) {
            // Movie drawing does not work on a hardware-accelerated
            // canvas.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (VersionUtils.hasHoneycomb()) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    public boolean loadGifFile(String filePath) {
        boolean result = false;
        // Only paths whose extension equals "gif" are read; any other path returns false without
        // opening the file.
        if (CommonUtils.getFileExtension(filePath).equals("gif")) {
            InputStream is = null;

            try {
                is = new BufferedInputStream(new FileInputStream(new File(filePath)), 16384);
                result = this.loadGifFile(is);
            } catch (Exception e) {
                Logger.e("GifView", "loadGifFile: error = " + CommonUtils.toErrorString(e));
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }

            }
        }

        return result;
    }

    public boolean loadGifFile(InputStream is) {
        boolean result = false;
        if (is != null) {
            // Marks the stream start so it can be reset as long as no more than 16384 bytes have
            // been read, matching the buffer size used on the file path.
            is.mark(16384);
            Movie movie = Movie.decodeStream(is);
            // The movie is set even when decoding fails, so a failed load clears the previous
            // movie.
            this.setMovie(movie);
            if (movie != null) {
                result = true;
            }
        }

        return result;
    }

    public void setMovieResource(int movieResId) {
        InputStream is = this.getResources().openRawResource(movieResId);
        try {
            this.setMovie(Movie.decodeStream(is));
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void setMovie(Movie movie) {
        // Clears any static drawable and requests layout, so onMeasure recomputes the scale for
        // the new movie.
        this.setImageDrawable(null);
        this.movie = movie;
        this.requestLayout();
    }

    public Movie getMovie() {
        return this.movie;
    }

    public void setMovieTime(int time) {
        this.movieTime = time;
        this.invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Rebases the start time so playback resumes at the held frame: paused at movieTime
            // 400 and resumed at time 10000, startTime becomes 9600.
            this.startTime = System.currentTimeMillis() - (long) this.movieTime;
        }

        this.invalidate();
    }

    public boolean isPaused() {
        return this.paused;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.movie != null) {
            int movieWidth = this.movie.width();
            int movieHeight = this.movie.height();
            float scaleH = 1.0F;
            if (movieWidth != 0) {
                scaleH = (float) this.getMeasuredWidth() / (float) movieWidth;
            }

            float scaleV = 1.0F;
            if (movieHeight != 0) {
                scaleV = (float) this.getMeasuredHeight() / (float) movieHeight;
            }

            // Taking the larger scale fills the view and crops the other axis. For example, a
            // 600x400 view and a 300x100 movie give scales 2 and 4, so the scale is 4 and the
            // movie becomes 1200x400.
            this.scale = Math.max(scaleH, scaleV);
            this.movieWidth = (int) ((float) movieWidth * this.scale);
            this.movieHeight = (int) ((float) movieHeight * this.scale);
        }

    }

    protected void onDraw(Canvas canvas) {
        if (this.movie == null) {
            super.onDraw(canvas);
        } else if (!this.paused) {
            this.updateTime();
            this.drawMovie(canvas);
            // Runs after drawing, so the next frame is scheduled only while the view is visible;
            // paused draws schedule nothing.
            this.initDefaults();
        } else {
            this.drawMovie(canvas);
        }

    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.movie != null) {
            // Centers the scaled movie; a 1200x400 movie in a 600x400 view gets offsets of -300
            // and 0.
            this.movieOffsetX = (float) (this.getWidth() - this.movieWidth) / 2.0F;
            this.movieOffsetY = (float) (this.getHeight() - this.movieHeight) / 2.0F;
            this.visible = this.getVisibility() == 0;
        }

    }

    @SuppressLint({"NewApi"})
    private void initDefaults() {
        if (this.visible) {
            if (VersionUtils.hasJellyBean()) {
                this.postInvalidateOnAnimation();
            } else {
                this.invalidate();
            }
        }

    }

    private void updateTime() {
        long now = System.currentTimeMillis();
        if (this.startTime == 0L) {
            this.startTime = now;
        }

        int duration = this.movie.duration();
        if (duration == 0) {
            duration = DEFAULT_DURATION;
        }

        // Elapsed time wraps at the duration: 2500 ms after start, a 1000 ms loop gives frame time
        // 500.
        this.movieTime = (int) ((now - this.startTime) % duration);
    }

    private void drawMovie(Canvas canvas) {
        this.movie.setTime(this.movieTime);
        canvas.save(1);
        canvas.scale(this.scale, this.scale);
        // The offsets are in view pixels and the canvas is already scaled, so they are divided by
        // the scale: -300 / 4 = -75.
        this.movie.draw(canvas, this.movieOffsetX / this.scale, this.movieOffsetY / this.scale);
        canvas.restore();
    }

    @SuppressLint({"NewApi"})
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        this.visible = screenState == 1;
        this.initDefaults();
    }

    @SuppressLint({"NewApi"})
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visible = visibility == 0;
        this.initDefaults();
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.visible = visibility == 0;
        this.initDefaults();
    }

    public void clean() {
        if (this.movie == null) {
            this.setImageDrawable(null);
        }

    }
}
