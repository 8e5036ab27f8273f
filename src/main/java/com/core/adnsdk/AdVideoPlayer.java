/*
 * Playback control for an ad video: starting from a data source, muted start and pause, seeking,
 * volume, cleanup and state queries. Events are reported to an AdVideoListener.
 */
package com.core.adnsdk;

interface AdVideoPlayer {

	void setListener(AdVideoListener listener);

	int getCurrentPosition();

	int getVideoLength();

	float getCurrentPercentage();

	int getDuration();

	boolean isPlaying();

	void start(final boolean mute);

	void start();

	void startWithDataSource(final AdVideo videoData, final boolean mute, final int position);

	void pause(final boolean mute);

	void pause();

	void mute();

	void unmute();

	void clean();

	void setNeedStartAfterPause(boolean b);

	void setVideoPath(String streamPath);

	void seekTo(int i);

	void setVolume(float left, float right);

	boolean isReady();
}
