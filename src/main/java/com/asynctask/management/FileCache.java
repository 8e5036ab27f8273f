package com.asynctask.management;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files under one root folder, each named by its key (a file name, not a path). A file's last
 * modified time is its last use: hitCache touches it and pruneCaches deletes the least recently
 * used files until the folder holds at most MAX_CACHE_SIZE bytes. The hasCache checks and the
 * changes lock the cache; queryCache only peeks. After release every check answers false and
 * every change does nothing.
 */
public class FileCache {

    /**
     * The bound of ResourceLoader.MAX_CACHE_SIZE.
     */
    private static final long MAX_CACHE_SIZE = 20 * 1024 * 1024;

    private volatile File root;

    public FileCache(String rootDir) {
        // Without a folder the cache acts as a released one.
        if (rootDir != null) {
            root = new File(rootDir);
            root.mkdirs();
        }
    }

    public synchronized boolean hasCache(String key) {
        return queryCache(key);
    }

    /**
     * A size of 0 accepts a file of any length.
     */
    public synchronized boolean hasCache(String key, long size) {
        return queryCache(key, size);
    }

    public boolean queryCache(String key) {
        return queryCache(key, 0);
    }

    public boolean queryCache(String key, long size) {
        File file = fileOf(key);
        return file != null && file.isFile() && (size == 0 || file.length() == size);
    }

    public synchronized void hitCache(String key) {
        File file = fileOf(key);
        if (file != null && file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    public synchronized void pruneCaches() {
        File[] files = listFiles();
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > MAX_CACHE_SIZE; i++) {
            long length = files[i].length();
            if (files[i].delete()) {
                total -= length;
            }
        }
    }

    public synchronized void clearCaches() {
        for (File file : listFiles()) {
            file.delete();
        }
    }

    public synchronized void release() {
        root = null;
    }

    private File fileOf(String key) {
        File folder = root;
        return folder == null || key == null ? null : new File(folder, key);
    }

    private File[] listFiles() {
        File folder = root;
        File[] files = folder == null ? null : folder.listFiles();
        return files == null ? new File[0] : files;
    }
}
