/*
 * Downloads one file from url into filePath unless the cached copy is judged current, then tells
 * downloadFile's listener whether the file exists. A copy is judged current by comparing the
 * connection's Last-Modified time with the long stored under filePath and the content length with
 * the file size. After a completed copy, both that time and the raw header, under "_update", are
 * saved. Every run that reaches the check first records Util.currentTime() under "_useTime".
 */
package com.valriria.util;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ModifiedFileDownloader implements Runnable {

    final DownloadFile downloadFile;

    private final SharedPreferences preferences;
    private final String url;
    private final String filePath;

    ModifiedFileDownloader(DownloadFile downloadFile, String url, SharedPreferences preferences, String filePath) {
        this.downloadFile = downloadFile;
        this.url = url;
        this.preferences = preferences;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        try {
            URL imageUrl = new URL(url);
            // The bytes written to disk come from this stream, not from imageConn.
            inputStream = imageUrl.openStream();

            HttpURLConnection imageConn = (HttpURLConnection) imageUrl.openConnection();
            imageConn.addRequestProperty("If-Modified-Since", preferences.getString(filePath + "_update", ""));

            // getLastModified gives 0 when the header is absent, which matches the stored default
            // of 0, so a missing header alone does not force a download.
            Long lastModified = imageConn.getLastModified();
            preferences.edit().putString(filePath + "_useTime", Util.currentTime()).commit();

            // Example: a 5000-byte file whose stored time equals the header time and whose reply
            // length is 5000 is kept, and any mismatch downloads again.
            if (imageConn == null || !new File(filePath).exists() || lastModified != preferences.getLong(filePath, 0) || imageConn.getContentLength() != new File(filePath).length()) {

                if (new File(filePath).exists()) {
                    new File(filePath).delete();
                }

                FileOutputStream fos = null;
                try {
                    //開始下載
                    File f = new File(filePath);
                    fos = new FileOutputStream(f);
                    byte[] buf = new byte[1024];
                    int size = 0;
                    while (inputStream != null && (size = inputStream.read(buf)) > 0) {
                        fos.write(buf, 0, size);
                    }
                    if (fos != null)
                        fos.close();

                    // Both values are written only after the copy finishes, so a failed download
                    // leaves the old markers and the file is fetched again next run.
                    preferences.edit().putLong(filePath, lastModified).commit();

                    preferences.edit().putString(filePath + "_update", imageConn.getHeaderField("Last-Modified")).commit();
                } catch (Exception e) {
                    Util.logException(e);
                    // The stream is closed before the partial file is deleted.
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException ignored) {
                    }
                    if (new File(filePath).exists()) {
                        new File(filePath).delete();
                    }
                }
            } else {
                imageConn.disconnect();
                inputStream.close();
            }
        } catch (Exception e) {
            Util.logException(e);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }

        //判斷檔案是否存在
        if (new File(filePath).exists()) {
            // A skipped download with an existing file also counts as finished.
            downloadFile.listener.downloadFinish();
        } else {
            downloadFile.listener.downloadFail();
        }
    }
}
