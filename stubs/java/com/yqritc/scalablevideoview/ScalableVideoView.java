// Stand-in for Android-ScalableVideoView's ScalableVideoView (not served by any registry), with the
// members the ad SDK's AdVideoView needs beyond the public library: a TextureView that plays a video
// with android.media.MediaPlayer, scaled by a ScalableType. Player work runs on one worker thread
// (runOnWorkerThread); mMediaPlayerLock guards mMediaPlayer, mLock is the subclass's state lock.
// notifyError is the hook a subclass overrides to report a failure.
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "ScalableVideoView";
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    protected final Object mMediaPlayerLock = new Object();
    protected final Object mLock = new Object();
    protected MediaPlayer mMediaPlayer;
    private Surface surface;
    private ScalableType scalableType = ScalableType.FIT_XY;

    public ScalableVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    protected void runOnWorkerThread(Runnable runnable) {
        worker.execute(runnable);
    }

    /** Makes the player if there is none yet. */
    public void setDataSource(String path) throws IOException {
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        scaleVideo(width, height);
                    }
                });
                if (surface != null)
                    mMediaPlayer.setSurface(surface);
            } else {
                mMediaPlayer.reset();
            }
            mMediaPlayer.setDataSource(path);
        }
    }

    public void setScalableType(ScalableType scalableType) {
        this.scalableType = scalableType;
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer != null)
                scaleVideo(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    public void prepareAsync(MediaPlayer.OnPreparedListener listener) {
        synchronized (mMediaPlayerLock) {
            mMediaPlayer.setOnPreparedListener(listener);
            mMediaPlayer.prepareAsync();
        }
    }

    public void start() {
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer != null)
                mMediaPlayer.start();
        }
    }

    public void pause() {
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer != null)
                mMediaPlayer.pause();
        }
    }

    public void seekTo(int msec) {
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer != null)
                mMediaPlayer.seekTo(msec);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer != null)
                mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public int getDuration() {
        synchronized (mMediaPlayerLock) {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
        }
    }

    public int getCurrentPosition() {
        synchronized (mMediaPlayerLock) {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        }
    }

    public boolean isPlaying() {
        synchronized (mMediaPlayerLock) {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        }
    }

    /** True while there is a player (from setDataSource until clean). */
    public boolean isReady() {
        synchronized (mMediaPlayerLock) {
            return mMediaPlayer != null;
        }
    }

    /** The surface the video is drawn to; null until the view's texture is available. */
    protected Surface getSurface() {
        return surface;
    }

    /** Releases the player; the next setDataSource makes a new one. */
    public void clean() {
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /** Called when playback fails; a subclass reports it. */
    public void notifyError() {
        Log.e(TAG, "playback error");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        synchronized (mMediaPlayerLock) {
            surface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(surface);
                scaleVideo(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer != null)
                scaleVideo(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        synchronized (mMediaPlayerLock) {
            if (mMediaPlayer != null)
                mMediaPlayer.setSurface(null);
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /** The texture is stretched to the view; FIT_CENTER scales it back to the video's aspect ratio. */
    private void scaleVideo(final int videoWidth, final int videoHeight) {
        post(new Runnable() {
            @Override
            public void run() {
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                Matrix matrix = new Matrix();
                if (scalableType == ScalableType.FIT_CENTER && videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
                    float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
                    matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
                }
                setTransform(matrix);
            }
        });
    }
}
