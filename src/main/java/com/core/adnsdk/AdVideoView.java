/*
 * Plays an ad video in a scalable texture view and reports events to an AdVideoListener.
 * startWithDataSource, start, pause and clean hand their work to runOnWorkerThread and run it
 * under the inherited mLock, and start, pause and error notifications are posted to the main
 * thread. PlayerState gates the flow: startWithDataSource sets the source and calls start(mute),
 * which prepares asynchronously from NONE; onPrepared moves to DONE and calls start(), which
 * either seeks first or goes to tryStartPlayback. Playback also waits for a surface and for any
 * pending seek, and the view pauses and resumes itself as its window is hidden or shown.
 */
package com.core.adnsdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

class AdVideoView extends ScalableVideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, AdVideoPlayer {

	private static final String TAG = "VideoView";
	/**
	 * NONE comes before a source is prepared, PREPARING while prepareAsync runs, DONE once
	 * prepared, and CLEANING between clean() and its reset on the worker. Position, duration and
	 * isPlaying queries answer 0 or false unless the state is DONE.
	 */
	private enum PlayerState {
		NONE,
		PREPARING,
		DONE,
		CLEANING
	}
	private static final ScalableType DEFAULT_SCALE_TYPE = ScalableType.FIT_CENTER;

	private AdVideoListener listener;
	private Handler mainHandler = null;
	/**
	 * Posted with a 200 ms delay when focus or visibility returns; clean removes it from the main
	 * handler.
	 */
	private Runnable resumeRunnable = null;
	/**
	 * Starts true and clean sets it back to true; the resume runnable passes this value to start.
	 */
	private boolean muted = true;
	private volatile PlayerState state = PlayerState.NONE;
	/**
	 * When false, regaining focus or visibility never resumes playback on its own.
	 */
	private boolean needStartAfterPause;
	/**
	 * Set when the window becomes GONE or INVISIBLE and cleared by the first later focus or
	 * visibility return, so one hide gives only one resume.
	 */
	private boolean resumePending;
	/**
	 * Set by pause and cleared by start(mute); while it is set, tryStartPlayback does nothing,
	 * which also blocks a start waiting on a surface or a seek after a pause.
	 */
	private boolean paused;
	/**
	 * Expected length in milliseconds from the ad data, preferred over the player's duration for
	 * percentages; 0 means unknown.
	 */
	private int videoLength;
	/**
	 * True when playback was asked for before a surface existed; onSurfaceTextureAvailable then
	 * retries tryStartPlayback.
	 */
	private boolean startPending = false;
	/**
	 * True while a seek issued by start() is outstanding; onSeekComplete clears it and then starts
	 * playback.
	 */
	private boolean seekPending;

	private final ScalableType scalableType;

	// seekPosition
	// 0：play from last pause；
	// -1：force play from 0；
	// others: seek to this time and play;
	private int seekPosition;

	/**
	 * The Handler is bound to the main looper, so anything posted through it runs on the main
	 * thread whichever thread builds the view.
	 */
	public AdVideoView(Context context, ScalableType scaleType) {
		super(context);
		mainHandler = new Handler(Looper.getMainLooper());
		needStartAfterPause = true;
		startPending = false;
		scalableType = scaleType;
	}

	public AdVideoView(Context context) {
		this(context, DEFAULT_SCALE_TYPE);
	}

	@Override
	public void setListener(AdVideoListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the player only in DONE and under mMediaPlayerLock; before that it reports 0.
	 */
	@Override
	public int getCurrentPosition() {
		int position = 0;
		if (this.state == PlayerState.DONE) {
			synchronized (mMediaPlayerLock) {
				if (mMediaPlayer != null) {
					position = mMediaPlayer.getCurrentPosition();
				}
			}
		}
		return position;
	}

	@Override
	public int getVideoLength() {
		return this.videoLength;
	}

	/**
	 * E.g. a position of 3000 ms with videoLength 12000 gives 0.25. With videoLength 0 it divides
	 * by the player's duration instead, and stays 0 when that is 0 or the player is not DONE.
	 */
	@Override
	public float getCurrentPercentage() {
		float percentage = 0;
		synchronized (mMediaPlayerLock) {
			if (mMediaPlayer != null) {
				if (this.videoLength == 0) {
					int duration = getDuration();
					if (duration != 0) {
						percentage = (float) getCurrentPosition() / duration;
					}
				} else {
					percentage = (float) getCurrentPosition() / this.videoLength;
				}
			}
		}
		return percentage;
	}

	@Override
	public int getDuration() {
		if (this.state != PlayerState.DONE) {
			return 0;
		}

		synchronized (mMediaPlayerLock) {
			return super.getDuration();
		}
	}

	@Override
	public boolean isPlaying() {
		if(this.state != PlayerState.DONE){
			return false;
		}

		synchronized (mMediaPlayerLock) {
			return super.isPlaying();
		}
	}

	@MainThread
	public void play(AdVideo video, boolean mute) {
		startWithDataSource(video, mute, 0);
	}

	/**
	 * Listener notifications for start, pause and errors go through here, so they run on the main
	 * thread.
	 */
	private void postToMainThread(Runnable runnable) {
		Looper mainLooper = Looper.getMainLooper();
		if(Looper.myLooper() == mainLooper) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/**
	 * Completes a start that tryStartPlayback put off for lack of a surface; nothing happens
	 * unless startPending is set.
	 */
	@Override
	public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
		super.onSurfaceTextureAvailable(surface, width, height);
		runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				if (startPending) {
					try {
						tryStartPlayback();
					} catch (Exception e) {
						SdkLog.error(TAG, "onSurfaceTextureAvailable error = " + ExceptionUtil.getStackTrace(e));
						notifyError();
					}
				}
			}
		});
	}

	/**
	 * position sets seekPosition as described on that field; a call that arrives while clean is in
	 * progress is dropped.
	 */
	@Override
	@MainThread
	public void startWithDataSource(final AdVideo video, final boolean mute, final int position) {
		runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (mLock) {
						if (AdVideoView.this.state == PlayerState.CLEANING) {
							return;
						}
						AdVideoView.this.muted = mute;
						AdVideoView.this.seekPosition = position;
						AdVideo data = video;

						// Only a view with no player and in NONE loads the source; if a player
						// already exists, this just restarts it when it is not playing.
						if (mMediaPlayer == null) {
							if (AdVideoView.this.state == PlayerState.NONE) {
								try {
									setDataSource(data.getContentPath());
									setScalableType(scalableType);
									// The length arrives in seconds and is stored in milliseconds,
									// e.g. 12.5 gives 12500.
									AdVideoView.this.videoLength = (int)(data.getLength() * 1000f);
									// The player starts silent, and start(mute) sets the requested
									// volume right after.
									mMediaPlayer.setVolume(0, 0);
									mMediaPlayer.setOnCompletionListener(AdVideoView.this);
									mMediaPlayer.setOnErrorListener(AdVideoView.this);
									mMediaPlayer.setOnSeekCompleteListener(AdVideoView.this);
									AdVideoView.this.start(mute);
								} catch (Exception e) {
									SdkLog.error(TAG, "startWithDataSource: error = " + ExceptionUtil.getStackTrace(e));
									notifyError();
								}
							}
						} else {
							if (!isPlaying()) {
								AdVideoView.this.start(mute);
							}
						}
					}
				} catch (Exception e) {
					SdkLog.error(TAG, "startWithDataSource: error = " + ExceptionUtil.getStackTrace(e));
					notifyError();
				}
			}
		});
	}

	/**
	 * Applies the mute volume and clears paused, then either begins preparation from NONE or, once
	 * DONE, hands over to start().
	 */
	@Override
	public void start(final boolean mute) {
		runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (mLock) {
						paused = false;
						if (mMediaPlayer != null) {
							try {
								if (mute) {
									mMediaPlayer.setVolume(0,0);
								} else {
									mMediaPlayer.setVolume(1,1);
								}
							} catch (Exception e) {
							}
							if (!isPlaying()) {
								if (AdVideoView.this.state == PlayerState.NONE) {
									AdVideoView.this.state = PlayerState.PREPARING;
									try {
										prepareAsync(new MediaPlayer.OnPreparedListener() {
											@Override
											public void onPrepared(MediaPlayer mp) {
												runOnWorkerThread(new Runnable() {
													@Override
													public void run() {
														try {
															synchronized (mLock) {
																// The state check drops a prepare that finishes
																// after clean has moved the state away from
																// PREPARING.
																if (AdVideoView.this.state == PlayerState.PREPARING) {
																	AdVideoView.this.state = PlayerState.DONE;
																	AdVideoView.this.start();
																}
															}
														}catch (Exception e) {
															SdkLog.error(TAG, "onPrepared: error = " + ExceptionUtil.getStackTrace(e));
															notifyError();
														}}});
											}
										});
									} catch (Exception e) {
										SdkLog.error(TAG, "start: error = " + ExceptionUtil.getStackTrace(e));
										notifyError();
									}
								} else if (AdVideoView.this.state == PlayerState.DONE) {
									AdVideoView.this.start();
								}
							}
						}
					}
				} catch (Exception e) {
					SdkLog.error(TAG, "start: error = " + ExceptionUtil.getStackTrace(e));
					notifyError();
				}
			}
		});
	}

	@Override
	public void start() {
		runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (mLock) {
						if (AdVideoView.this.state == PlayerState.DONE) {
							if (mMediaPlayer != null && !isPlaying()) {
								// seekPosition -1 seeks to 0, and any other nonzero value seeks
								// there; both reset it to 0 and wait for onSeekComplete. E.g. 5000
								// seeks to 5 s, and playback begins only after the seek lands.
								if (AdVideoView.this.seekPosition == -1) {
									AdVideoView.this.seekPosition = 0;
									seekTo(0);
									AdVideoView.this.seekPending = true;
								} else if (AdVideoView.this.seekPosition != 0) {
									seekTo(AdVideoView.this.seekPosition);
									AdVideoView.this.seekPosition = 0;
									AdVideoView.this.seekPending = true;
								} else {
									tryStartPlayback();
								}
							}
						}
					}
				} catch (Exception e) {
					SdkLog.error(TAG, "start: error = " + ExceptionUtil.getStackTrace(e));
					notifyError();
				}
			}
		});
	}

	/**
	 * Reports onVideoStarted once per start. Without a surface it reports at once and sets
	 * startPending, and the later real start sees startPending and stays silent. A second call
	 * while still waiting for the surface reports nothing.
	 */
	@WorkerThread
	private void tryStartPlayback() {
		synchronized (mLock) {
			if (!AdVideoView.this.paused && AdVideoView.this.state == PlayerState.DONE) {
				boolean started = false;
				if (getSurface() == null) {
					// no surface yet: playback starts once the surface texture becomes available
					if (!startPending) {
						startPending = true;
						started = true;
					} else {
						started = false;
					}
				} else {
					if (mMediaPlayer != null && !isPlaying()) {
						AdVideoView.super.start();
						if (!startPending) {
							started = true;
						}
					}
					startPending = false;
				}
				if (started) {
					postToMainThread(new Runnable() {
						@Override
						public void run() {
							if (AdVideoView.this.listener != null) {
								AdVideoView.this.listener.onVideoStarted(AdVideoView.this);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Stores the mute flag so that a later automatic resume replays it.
	 */
	@Override
	public void pause(final boolean mute) {
		muted = mute;
		pause();
	}

	/**
	 * Marks paused even before DONE, so a start that is still preparing will not begin playing.
	 * onVideoPaused fires only if a start waiting on the surface was cancelled or the player was
	 * actually playing.
	 */
	@Override
	public void pause() {
		runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (mLock) {
						paused = true;
						if (AdVideoView.this.state == PlayerState.DONE) {
							boolean paused = false;
							if (startPending) {
								startPending = false;
								paused = true;
							}
							if (  mMediaPlayer != null && isPlaying()) {
								AdVideoView.super.pause();
								paused = true;
							}
							if (paused) {
								postToMainThread(new Runnable() {
									@Override
									public void run() {
										if (AdVideoView.this.listener != null) {
											AdVideoView.this.listener.onVideoPaused(AdVideoView.this);
										}
									}
								});
							}
						}
					}
				} catch (Exception e) {
					SdkLog.error(TAG, "pause: error = " + ExceptionUtil.getStackTrace(e));
					notifyError();
				}
			}
		});
	}

	/**
	 * Sets the volume directly under mMediaPlayerLock rather than on the worker, and calls the
	 * listener on the caller's thread.
	 */
	@Override
	public void mute() {
		muted = true;
		synchronized (mMediaPlayerLock) {
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.setVolume(0,0);
				} catch (Exception e) {
				}
			}
		}
		if (listener != null) {
			listener.onVideoMuted(this);
		}
	}

	/**
	 * Same path as mute, with full volume.
	 */
	@Override
	public void unmute() {
		muted = false;
		synchronized (mMediaPlayerLock) {
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.setVolume(1,1);
				} catch (Exception e) {
				}
			}
		}
		if (listener != null) {
			listener.onVideoUnmuted(this);
		}
	}

	/**
	 * CLEANING is set at once so pending startWithDataSource work bails out, and all main-handler
	 * posts, including queued listener events and the resume runnable, are removed. The worker
	 * then cleans the player through the superclass and restores every flag to its initial value.
	 */
	@Override
	public void clean() {
		state = PlayerState.CLEANING;
		mainHandler.removeCallbacks(resumeRunnable);
		mainHandler.removeCallbacksAndMessages(null);
		runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (mLock) {
						AdVideoView.super.clean();
						muted = true;
						state = PlayerState.NONE;
						startPending = false;
						videoLength = 0;
						mainHandler.removeCallbacks(resumeRunnable);
						mainHandler.removeCallbacksAndMessages(null);
						seekPending = false;
						paused = false;
					}
				} catch (Exception e) {
					SdkLog.error(TAG, "pause: error = " + ExceptionUtil.getStackTrace(e));
					notifyError();
				}
			}
		});
	}

	/**
	 * Natural end of playback, reported with isError false.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (listener != null) {
			listener.onVideoFinished(this, false);
		}
	}

	/**
	 * Each exception caught in this class ends up here: the listener hears onVideoFinished with
	 * isError true on the main thread, and then clean resets the view.
	 */
	@Override
	public void notifyError() {
		super.notifyError();
		postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (AdVideoView.this.listener != null) {
					AdVideoView.this.listener.onVideoFinished(AdVideoView.this, true);
				}
				clean();
			}
		});
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion
	 * and the listener hears a single finish.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (listener != null) {
			listener.onVideoFinished(this, true);
		}
		clean();
		return true;
	}

	@Override
	public void setNeedStartAfterPause(boolean need) {
		needStartAfterPause = need;
	}

	@Override
	public void setVideoPath(String path) {
		try {
			setDataSource(path);
		} catch (Exception e) {
			SdkLog.error(TAG, "start: error = " + ExceptionUtil.getStackTrace(e));
			notifyError();
		}
	}

	/**
	 * Losing focus pauses without setting resumePending, so regaining focus resumes only if the
	 * window was also hidden in between.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(!hasWindowFocus) {
			pause();
		} else {
			if (needStartAfterPause) {
				if (resumeRunnable == null) {
					resumeRunnable = new Runnable() {
						@Override
						public void run() {
							start(muted);
						}
					};
				}
				if (resumePending) {
					mainHandler.postDelayed(resumeRunnable, 200);
					resumePending = false;
				}
			}
		}
	}

	/**
	 * Hiding pauses and sets resumePending; becoming VISIBLE posts the delayed resume once, when
	 * needStartAfterPause allows it.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		switch(visibility) {
			case VISIBLE:
				if (needStartAfterPause) {
					if (resumeRunnable == null) {
						resumeRunnable = new Runnable() {
							@Override
							public void run() {
								start(muted);
							}
						};
					}
					if (resumePending) {
						mainHandler.postDelayed(resumeRunnable, 200);
						resumePending = false;
					}
				}
				break;
			case GONE:
			case INVISIBLE:
				resumePending = true;
				pause();
				break;
		}
	}

	/**
	 * Starts playback only for seeks issued by start(); other seekTo calls leave seekPending false
	 * and start nothing.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (seekPending) {
						seekPending = false;
						tryStartPlayback();
					}
				} catch (Exception e) {
					SdkLog.error(TAG, "onSeekComplete: error = " + ExceptionUtil.getStackTrace(e));
					notifyError();
				}
			}
		});
	}
}
