package com.asynctask.management;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes an ad's cached image files into bitmaps of the sizes its listener asks for, keeping them
 * in a memory cache. The listener names the files (onCache), then the size of each (onPrepare),
 * and gets the bitmaps by the same keys (onFinished); a file that can't be decoded is left out.
 */
public class AdViewLoader {

    public interface AdViewLoaderListener {
        AdViewCacheMap onCache();

        AdViewRequestMap onPrepare(AdViewCacheMap requestCaches);

        void onFinished(AdViewResponseMap response);
    }

    /**
     * Resource key to the path of its cached file.
     */
    public static class AdViewCacheMap extends HashMap<String, String> {
    }

    /**
     * Resource key to the file and the size to decode it at.
     */
    public static class AdViewRequestMap extends HashMap<String, AdImageCondition> {
    }

    /**
     * Resource key to the decoded bitmap.
     */
    public static class AdViewResponseMap extends HashMap<String, Bitmap> {
    }

    /**
     * An eighth of the heap, in kilobytes.
     */
    private final MemoryCache memoryCache = new MemoryCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * The running or queued decode of each listener.
     */
    private final Map<AdViewLoaderListener, DisplayTask> tasks = new HashMap<AdViewLoaderListener, DisplayTask>();

    public AdViewCacheMap obtainCacheMap() {
        return new AdViewCacheMap();
    }

    public AdViewRequestMap obtainRequestMap() {
        return new AdViewRequestMap();
    }

    /**
     * Returns true when every bitmap was in memory: onFinished has then run already, on this
     * thread. Otherwise the files are decoded on a worker thread, onFinished runs there (unless
     * cancelled first), and this returns false.
     */
    public boolean displayAdView(Context context, AdViewLoaderListener listener) {
        AdViewRequestMap request = listener.onPrepare(listener.onCache());
        AdViewResponseMap cached = fromMemory(request);
        if (cached != null) {
            listener.onFinished(cached);
            return true;
        }
        DisplayTask task = new DisplayTask(listener, request);
        synchronized (tasks) {
            DisplayTask previous = tasks.put(listener, task);
            if (previous != null) {
                previous.cancelled = true;
            }
        }
        executor.execute(task);
        return false;
    }

    /**
     * The listener's pending decode, if any, ends without calling onFinished.
     */
    public void cancelDisplayAdView(AdViewLoaderListener listener) {
        synchronized (tasks) {
            DisplayTask task = tasks.remove(listener);
            if (task != null) {
                task.cancelled = true;
            }
        }
    }

    /**
     * Decodes on the calling thread; onFinished gets the same map that is returned.
     */
    public HashMap<String, Bitmap> loadAdView(Context context, AdViewLoaderListener listener) {
        AdViewResponseMap response = decode(listener.onPrepare(listener.onCache()));
        listener.onFinished(response);
        return response;
    }

    public int getCacheSize() {
        return memoryCache.getSize();
    }

    public void clearCache() {
        memoryCache.clear();
    }

    public void release() {
        synchronized (tasks) {
            for (DisplayTask task : tasks.values()) {
                task.cancelled = true;
            }
            tasks.clear();
        }
        executor.shutdownNow();
        memoryCache.clear();
    }

    /**
     * Null unless every requested bitmap is in memory. No request at all is served at once, empty.
     */
    private AdViewResponseMap fromMemory(AdViewRequestMap request) {
        AdViewResponseMap response = new AdViewResponseMap();
        if (request != null) {
            for (Map.Entry<String, AdImageCondition> entry : request.entrySet()) {
                Bitmap bitmap = memoryCache.get(entry.getValue().getCacheKey());
                if (bitmap == null) {
                    return null;
                }
                response.put(entry.getKey(), bitmap);
            }
        }
        return response;
    }

    private AdViewResponseMap decode(AdViewRequestMap request) {
        AdViewResponseMap response = new AdViewResponseMap();
        if (request != null) {
            for (Map.Entry<String, AdImageCondition> entry : request.entrySet()) {
                AdImageCondition condition = entry.getValue();
                Bitmap bitmap = memoryCache.get(condition.getCacheKey());
                if (bitmap == null) {
                    bitmap = decodeFile(condition);
                    if (bitmap != null) {
                        memoryCache.put(condition.getCacheKey(), bitmap);
                    }
                }
                if (bitmap != null) {
                    response.put(entry.getKey(), bitmap);
                }
            }
        }
        return response;
    }

    /**
     * Subsamples by the largest power of two that keeps the image at least as big as asked, then
     * scales it to the exact size.
     */
    private static Bitmap decodeFile(AdImageCondition condition) {
        String path = condition.getPath();
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int width = condition.getWidth();
        int height = condition.getHeight();
        if (width <= 0 || height <= 0) {
            width = options.outWidth;
            height = options.outHeight;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    private class DisplayTask implements Runnable {
        private final AdViewLoaderListener listener;
        private final AdViewRequestMap request;
        private volatile boolean cancelled = false;

        DisplayTask(AdViewLoaderListener listener, AdViewRequestMap request) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            AdViewResponseMap response = decode(request);
            synchronized (tasks) {
                if (tasks.get(listener) == this) {
                    tasks.remove(listener);
                }
            }
            if (!cancelled) {
                listener.onFinished(response);
            }
        }
    }
}
