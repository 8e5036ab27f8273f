/*
 * Sends url to videoInfo.reportUrl through Util.sendRequest when run, ignoring any result.
 */
package com.valriria.util;

class VideoUrlReporter implements Runnable {
    private final VideoInfo videoInfo;
    private final String url;

    VideoUrlReporter(VideoInfo videoInfo, String url) {
        this.videoInfo = videoInfo;
        this.url = url;
    }

    @Override
    public void run() {
        Util.sendRequest(videoInfo.reportUrl, url);
    }

}
