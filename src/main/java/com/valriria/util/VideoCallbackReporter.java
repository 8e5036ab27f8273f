/*
 * Sends url to videoInfo.secondaryReportUrl through Util.sendRequest. Once that call returns, it
 * runs callback on the same thread whatever the reply, so callback must not be null.
 */
package com.valriria.util;

class VideoCallbackReporter implements Runnable {
    private final VideoInfo videoInfo;
    private final String url;
    private final Runnable callback;

    VideoCallbackReporter(VideoInfo videoInfo, String url, Runnable callback) {
        this.videoInfo = videoInfo;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Util.sendRequest(videoInfo.secondaryReportUrl, url);
        callback.run();
    }

}
