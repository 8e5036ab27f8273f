/*
 * Scales sizes from a design canvas, 1242 by 2208 by default, to the device screen, and converts
 * between dp and px using the display density. init reads the display metrics into static fields
 * and must run before any other method, because density and Ratio stay null until then.
 * isPortrait, which persists across init calls, decides which side of the screen counts as the
 * width.
 */
package com.jalridex.olislibrary_v3.tool;

import android.content.Context;

public class OlisNumber {
    private static boolean isPortrait = true;
    private static Context mContext;
    private static int ScreenWidth;
    private static int ScreenHeight;
    private static Float density;
    private static Float scaledDensity;
    private static Float Ratio;
    // 設計的寬,高
    public static float Width = 1242;
    public static float Height = 2208;

    public static void init(Context Context, float width, float height, boolean isportrait) {
        isPortrait = isportrait;
        init(Context, width, height);
    }

    public static void init(Context Context, float width, float height) {
        Width = width;
        Height = height;
        init(Context);
    }

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        final int w = context.getResources().getDisplayMetrics().widthPixels;
        final int h = context.getResources().getDisplayMetrics().heightPixels;
        // In portrait mode the shorter side is the width whatever the current rotation, so a 2340
        // by 1080 report becomes 1080 wide and 2340 high.
        ScreenWidth = isPortrait ? Math.min(w, h) : Math.max(w, h);
        ScreenHeight = isPortrait ? Math.max(w, h) : Math.min(w, h);
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Takes the smaller of the two ratios so that scaled content fits both sides: for a 1080
        // by 2340 screen, 1080/1242 ≈ 0.870 beats 2340/2208 ≈ 1.060, and getRPX(100) gives 86.
        Ratio = getWidthRatio() > getHeightRatio() ? getHeightRatio() : getWidthRatio();
    }

    public static int px2dp(float pxValue) {
        // Adding 0.5 before the int cast rounds non-negative values to the nearest integer: 100 px
        // at density 2.625 is 38.1, which gives 38.
        return (int) (pxValue / density + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * pixel / 設計的寬度
     */
    private static float getWidthRatio() {
        return getScreenWidth() / Width;
    }

    /**
     * pixel / 設計的高
     */
    private static float getHeightRatio() {
        return getScreenHeight() / Height;
    }

    public static int getScreenWidth() {
        return ScreenWidth;
    }

    public static int getScreenHeight() {
        return ScreenHeight;
    }

    public static float getRatio() {
        return Ratio;
    }

    /**
     * Scales by the width ratio alone, so on a screen that is short for its width the result can
     * be larger than the space available vertically.
     */
    public static int getPX(float px) {
        return (int) (getWidthRatio() * px);
    }

    public static int getRPX(float px) {
        return (int) (getRatio() * px);
    }
}
