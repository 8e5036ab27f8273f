/*
 * Sends url to videoInfo.altReportUrl through Util.sendRequest when run, ignoring any result.
 */
package com.valriria.util;

class VideoAltReporter implements Runnable {
    private final VideoInfo videoInfo;
    private final String url;

    VideoAltReporter(VideoInfo videoInfo, String url) {
        this.videoInfo = videoInfo;
        this.url = url;
    }

    @Override
    public void run() {
        Util.sendRequest(videoInfo.altReportUrl, url);
    }

}
