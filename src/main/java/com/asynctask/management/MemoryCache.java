package com.asynctask.management;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by key, least recently used first out once their total passes the bound. Sizes are in
 * kilobytes. A null bitmap may be stored; it counts for nothing and get gives null back for it.
 */
public class MemoryCache {

    private final int maxSize;
    private int size = 0;
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);

    public MemoryCache(int maxSizeKb) {
        this.maxSize = maxSizeKb;
    }

    public synchronized Bitmap get(String key) {
        return map.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        Bitmap previous = map.put(key, bitmap);
        size += sizeOf(bitmap) - sizeOf(previous);
        // drop the eldest entries until the total fits again
        Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Bitmap> eldest = it.next();
            size -= sizeOf(eldest.getValue());
            it.remove();
        }
    }

    public synchronized int getSize() {
        return size;
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    private static int sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0 : (bitmap.getByteCount() + 1023) / 1024;
    }
}
