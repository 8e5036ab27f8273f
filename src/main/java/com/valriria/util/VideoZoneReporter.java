/*
 * Sends url to videoInfo.zoneReportUrl through Util.sendRequest when run, ignoring any result.
 */
package com.valriria.util;

class VideoZoneReporter implements Runnable {
    private final VideoInfo videoInfo;
    private final String url;

    VideoZoneReporter(VideoInfo videoInfo, String url) {
        this.videoInfo = videoInfo;
        this.url = url;
    }

    @Override
    public void run() {
        Util.sendRequest(videoInfo.zoneReportUrl, url);
    }

}
