/*
 * Fetches an ad's image into filePath and a second file from videoUrl, then tells downloadFile's
 * listener whether both files are on disk. run handles the image first. For a cpm_video ad whose
 * videoUrl does not end in ".gif", it then hands videoUrl to Util.downloadVideo; otherwise it
 * fetches videoUrl into videoFilePath the same way. After each completed copy, the Last-Modified
 * header is saved under the path plus "_update" and sent back as If-Modified-Since on the next
 * run. The outcome is judged only from the files on disk, so copies kept from an earlier run count
 * as success.
 */
package com.valriria.util;

import android.content.SharedPreferences;

import com.valriria.util.enums.ValririaADType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DualFileDownloader implements Runnable {

    /**
     * Supplies the context passed to Util.downloadVideo and the listener that is told the outcome.
     */
    final DownloadFile downloadFile;

    private final SharedPreferences preferences;
    private final String url;
    private final String filePath;
    private final String videoUrl;
    /**
     * Checked at the end even in the Util.downloadVideo branch, so that call has to leave a file
     * here for run to report success.
     */
    private final String videoFilePath;
    private final ValririaADType adType;
    private final int index;

    DualFileDownloader(DownloadFile downloadFile, String url, SharedPreferences preferences, String filePath, ValririaADType adType, String videoUrl, int index, String videoFilePath) {
        this.downloadFile = downloadFile;
        this.url = url;
        this.preferences = preferences;
        this.filePath = filePath;
        this.adType = adType;
        this.videoUrl = videoUrl;
        this.index = index;

        this.videoFilePath = videoFilePath;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        try {
            URL imageUrl = new URL(url);
            // The bytes written to disk come from this stream, not from imageConn.
            inputStream = imageUrl.openStream();

            HttpURLConnection imageConn = (HttpURLConnection) imageUrl.openConnection();
            // On the first run nothing is stored, so the header carries the empty default.
            imageConn.addRequestProperty("If-Modified-Since", preferences.getString(filePath + "_update", ""));

            // Downloads unless the file exists, the reply is 304 and the content length equals the
            // file size. For example, a 200 reply forces a download even when the sizes match.
            if (imageConn == null || !new File(filePath).exists() || imageConn.getResponseCode() != HttpURLConnection.HTTP_NOT_MODIFIED || imageConn.getContentLength() != new File(filePath).length()) {

                // Removing the old copy first means that a failed open or write leaves no file, so
                // the final check reports failure rather than trusting old data.
                if (new File(filePath).exists()) {
                    new File(filePath).delete();
                }

                try {
                    //開始下載
                    FileOutputStream fos;
                    File f = new File(filePath);
                    fos = new FileOutputStream(f);
                    byte[] buf = new byte[1024];
                    int size = 0;
                    // Copies in 1 KB chunks until read returns -1 or 0.
                    while (inputStream != null && (size = inputStream.read(buf)) > 0) {
                        fos.write(buf, 0, size);
                    }
                    if (fos != null)
                        fos.close();


                    // Saved only after the whole copy, so an aborted download records no date.
                    preferences.edit().putString(filePath + "_update", imageConn.getHeaderField("Last-Modified")).commit();
                } catch (Exception e) {
                    Util.logException(e);
                    if (new File(filePath).exists()) {
                        new File(filePath).delete();
                    }
                }
            } else {
                // Unchanged: the cached file is kept and nothing is read.
                imageConn.disconnect();
                inputStream.close();
            }

            // Example: a cpm_video ad with "clip.gif" is fetched here into videoFilePath, while
            // "clip.mp4" goes to Util.downloadVideo.
            if (adType == ValririaADType.cpm_video && !videoUrl.endsWith(".gif")) {
                Util.downloadVideo(downloadFile.context, videoUrl, index);
            } else {
                URL mUrl = new URL(videoUrl);
                InputStream videoStream = mUrl.openStream();

                //確認網路真實內容是否與本機資料相符合
                HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                conn.addRequestProperty("If-Modified-Since", preferences.getString(videoFilePath + "_update", ""));

                if (conn == null || !new File(videoFilePath).exists() || conn.getResponseCode() != HttpURLConnection.HTTP_NOT_MODIFIED || conn.getContentLength() != new File(videoFilePath).length()) {

                    try {
                        //開始下載
                        FileOutputStream fos = null;
                        File f = new File(videoFilePath);
                        // Unlike the image, the old file is not deleted first; opening the stream
                        // overwrites it.
                        fos = new FileOutputStream(f);
                        byte[] buf = new byte[1024];
                        int size = 0;
                        while (videoStream != null && (size = videoStream.read(buf)) > 0) {
                            fos.write(buf, 0, size);
                        }
                        if (fos != null)
                            fos.close();


                        preferences.edit().putString(videoFilePath + "_update", conn.getHeaderField("Last-Modified")).commit();
                    } catch (Exception e) {
                        // A partial second file is removed so the final check fails.
                        Util.logException(e);
                        if (new File(videoFilePath).exists()) {
                            new File(videoFilePath).delete();
                        }
                    }
                } else {
                    conn.disconnect();
                    videoStream.close();
                }
            }
        } catch (Exception e) {
            // A failure outside the inner blocks, such as a bad URL or a failed openStream, skips
            // every later step, including the second file.
            Util.logException(e);
        } finally {
            try {
                // Runs on every path, even if the stream was already closed in the unchanged
                // branch; an IOException here is ignored.
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }

        //判斷兩個檔案是否都存在
        if (new File(filePath).exists() && new File(videoFilePath).exists()) {
            // Both files must exist; one alone reports failure.
            downloadFile.listener.downloadFinish();
        } else {
            downloadFile.listener.downloadFail();
        }
    }

}
