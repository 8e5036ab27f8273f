/*
 * Sends url to videoInfo.checkUrl through Util.sendRequest and runs callback only when the first
 * returned element is not "200", for example "404". A null callback skips that step.
 */
package com.valriria.util;

class VideoCheckTask implements Runnable {
    private final VideoInfo videoInfo;
    private final String url;
    private final Runnable callback;

    VideoCheckTask(VideoInfo videoInfo, String url, Runnable callback) {
        this.videoInfo = videoInfo;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        String[] results = Util.sendRequest(videoInfo.checkUrl, url);

        if (callback != null && !results[0].equals("200")) {
            callback.run();
        }
    }

}
