/*
 * Events an AdVideoPlayer raises on start, finish or error, pause, mute and unmute, each given the
 * player that raised it.
 */
package com.core.adnsdk;

interface AdVideoListener {
	void onVideoStarted(AdVideoPlayer videoPlayer);
	void onVideoFinished(AdVideoPlayer videoPlayer, boolean isError);
	void onVideoPaused(AdVideoPlayer videoPlayer);
	void onVideoMuted(AdVideoPlayer videoPlayer);
	void onVideoUnmuted(AdVideoPlayer videoPlayer);
}
