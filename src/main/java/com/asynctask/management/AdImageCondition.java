package com.asynctask.management;

/**
 * A cached image file and the size, in pixels, to decode it at. A width or height of 0 or less
 * keeps the file's own size.
 */
public class AdImageCondition {

    private final String path;
    private final int width;
    private final int height;

    private AdImageCondition(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public static AdImageCondition obtainAdImageCondition(String path, int width, int height) {
        return new AdImageCondition(path, width, height);
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Key of the decoded bitmap in the memory cache: the same file at another size is another
     * bitmap.
     */
    String getCacheKey() {
        return path + "@" + width + "x" + height;
    }
}
