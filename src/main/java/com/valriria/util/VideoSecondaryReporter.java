/*
 * Sends url to videoInfo.secondaryReportUrl through Util.sendRequest when run, ignoring any result
 * and running nothing afterwards.
 */
package com.valriria.util;

class VideoSecondaryReporter implements Runnable {
    private final VideoInfo videoInfo;
    private final String url;

    VideoSecondaryReporter(VideoInfo videoInfo, String url) {
        this.videoInfo = videoInfo;
        this.url = url;
    }

    @Override
    public void run() {
        Util.sendRequest(videoInfo.secondaryReportUrl, url);
    }

}
