/*
 * Wraps the shared Universal Image Loader instance. init configures it with the application
 * context. Each load builds display options from the chosen displayer and the isAllDifferent
 * switch, then either displays into an ImageView or delivers the bitmap to a listener that sets it
 * as a background. Drawable2Bitmap and Bitmap2Drawable convert between the two image types.
 */
package com.jalridex.olislibrary_v3.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading through Universal Image Loader. init must run once before any load.
 */
public class ImageTool {
    private static final int FadeInMillis = 300;
    /**
     * Every image is distinct: loaded images are not kept in the memory cache.
     */
    private static boolean isAllDifferent = false;

    public static void init(Context context) {
        // Checking isInited makes repeated init calls harmless, since only the first one
        // configures the loader. Using the application context keeps no Activity alive.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
        }
    }

    public static void setIsAllDifferent(boolean isAllDifferent) {
        ImageTool.isAllDifferent = isAllDifferent;
    }

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }

    /**
     * Options are built on every call, so setIsAllDifferent changes only loads started after it.
     * Disk caching stays on either way.
     */
    private static DisplayImageOptions getOptions(BitmapDisplayer displayer) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(!isAllDifferent)
                .cacheOnDisk(true)
                .displayer(displayer)
                .build();
    }

    public static void LoadImage(ImageView imageView, String url) {
        LoadImage(imageView, url, false);
    }

    /**
     * isFadeIn fades the image in once it is loaded.
     */
    public static void LoadImage(ImageView imageView, String url, boolean isFadeIn) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(isFadeIn ? new FadeInBitmapDisplayer(FadeInMillis) : new SimpleBitmapDisplayer()));
    }

    /**
     * Rounded corners of radius px; Integer.MAX_VALUE gives a circle.
     */
    public static void LoadCircleImage(ImageView imageView, String url, int radius) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(new RoundedBitmapDisplayer(radius)));
    }

    /**
     * Loads the image as the background of the view (scaled to fill it), fading in when isFadeIn.
     */
    public static void LoadBackImage(final Activity activity, final ImageView imageView, String url, final boolean isFadeIn) {
        // loadImage has no target view, so the bitmap arrives in onLoadingComplete. On failure the
        // listener does nothing and the old background remains.
        ImageLoader.getInstance().loadImage(url, getOptions(new SimpleBitmapDisplayer()), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                JAVATool.setBackground(imageView, Bitmap2Drawable(activity, loadedImage));
                if (isFadeIn) {
                    // Starting from alpha 0 hides the new background, which then animates to full
                    // opacity over 300 ms.
                    imageView.setAlpha(0f);
                    imageView.animate().alpha(1f).setDuration(FadeInMillis);
                }
            }
        });
    }

    /**
     * Joins the id and the sizes into a public profile picture URL exactly as they are given.
     */
    public static String getFBImageUrl(String fbId, int width, int height) {
        return "https://graph.facebook.com/" + fbId + "/picture?width=" + width + "&height=" + height;
    }

    public static Bitmap Drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap instead of drawing a new one.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        // Drawables without an intrinsic size report -1, so each side is clamped to at least 1 px;
        // a colour drawable becomes a 1×1 bitmap.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the passed drawable's bounds, which stay at w × h afterwards.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable Bitmap2Drawable(Context context, Bitmap bitmap) {
        // Passing the resources lets the drawable take the screen density into account.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
