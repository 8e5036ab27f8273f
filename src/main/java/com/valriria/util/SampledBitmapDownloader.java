/*
 * Downloads an image from url, decodes it scaled down toward a width of maxSize, saves it to
 * filePath through Util.saveBitmap, then reports to downloadFile's listener. The image is
 * requested twice: the first connection only decodes the bounds to choose a sample size, and the
 * second decodes the pixels with that size.
 */
package com.valriria.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class SampledBitmapDownloader implements Runnable {

    final DownloadFile downloadFile;

    private final String url;
    private final int maxSize;
    private final String filePath;

    SampledBitmapDownloader(DownloadFile downloadFile, String url, int maxSize, String filePath) {
        this.downloadFile = downloadFile;
        this.url = url;
        this.maxSize = maxSize;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Cleared on an IOException or a failed decode.
        boolean result = true;

        URL mUrl = null;
        try {
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            Util.logException(e);
            // A malformed URL is reported at once, with no connection opened.
            downloadFile.listener.downloadFail();
            return;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        Bitmap mBitmap = null;
        try {
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            inputStream = conn.getInputStream();
            // First pass only reads the image size to pick a sample size
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            int inputSampleSize = 1;
            // Example: outWidth 1000 and maxSize 300 give floor(3.33) = 3, which the decoder may
            // round down to 2. Widths up to maxSize keep 1, meaning full size.
            if (options.outWidth > maxSize)
                inputSampleSize = (int) Math.floor((float) options.outWidth / (float) maxSize);
            // The bounds pass consumes the stream, which is why a second connection is opened for
            // the pixels.
            inputStream.close();

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inJustDecodeBounds = false;
            o2.inSampleSize = inputSampleSize;

            conn.disconnect();

            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            inputStream = conn.getInputStream();

            try {
                // Looked up by reflection; where the field does not exist, the exception is logged
                // and decoding goes on without it.
                Field nativeAllocField = BitmapFactory.Options.class.getField("inNativeAlloc");
                nativeAllocField.setBoolean(o2, true);
            } catch (Exception e) {
                Util.logException(e);
            }
            mBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            // If the data cannot be decoded, nothing is saved and result becomes false.
            if (mBitmap != null) {
                Util.saveBitmap(mBitmap, filePath);
            } else {
                result = false;
            }
        } catch (IOException e) {
            Util.logException(e);
            result = false;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                Util.logException(e);
            }
            if (conn != null)
                conn.disconnect();
            // The bitmap is recycled once saved, so Util.saveBitmap has to be done with it before
            // returning.
            if (mBitmap != null && !mBitmap.isRecycled())
                mBitmap.recycle();

        }

        // result becomes false on an IOException or when the data cannot be decoded.
        if (result) {
            downloadFile.listener.downloadFinish();
        } else {
            downloadFile.listener.downloadFail();
        }
    }

}
