package com.core.adnsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * Sizes and decoding of the cached ad images.
 */
class BitmapUtils {
    /**
     * The size to show a width x height image in a boxWidth x boxHeight box: with keepAspect the
     * largest size of the image's aspect that fits the box, else the box. A zero image size gives
     * the box.
     */
    static Point calculateFitDimension(int width, int height, int boxWidth, int boxHeight, boolean keepAspect) {
        if (!keepAspect || width <= 0 || height <= 0) {
            return new Point(boxWidth, boxHeight);
        }
        if ((long) width * boxHeight > (long) height * boxWidth) {
            return new Point(boxWidth, (int) ((long) height * boxWidth / width));
        }
        return new Point((int) ((long) width * boxHeight / height), boxHeight);
    }

    /**
     * The size of the image file, read from its header only; 0 x 0 when it can't be read.
     */
    static Point getBitmapDimension(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * The size to decode an original-sized image at for the requested size; with noEnlarge never
     * larger than the original.
     */
    static Point getBitmapDimension(Point original, Point requested, boolean keepAspect, boolean noEnlarge) {
        Point result = calculateFitDimension(original.x, original.y, requested.x, requested.y, keepAspect);
        if (noEnlarge && (original.x < result.x || original.y < result.y)) {
            result = new Point(original.x, original.y);
        }
        return result;
    }

    /**
     * Decodes the file subsampled by the largest power of two that keeps it at least
     * width x height, then scales it to width x height. Without a size to reach (a cover whose
     * header can't be read gives 0 x 0) the file is decoded at full size.
     */
    static Bitmap decodeBitmapFromFile(String path, int width, int height) {
        if (width <= 0 || height <= 0) {
            return BitmapFactory.decodeFile(path);
        }
        Point size = getBitmapDimension(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (size.x / (options.inSampleSize * 2) >= width && size.y / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
