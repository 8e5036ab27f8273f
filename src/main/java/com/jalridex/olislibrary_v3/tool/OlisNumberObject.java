/*
 * Does the same design-to-screen scaling and dp/px conversion as OlisNumber, but each instance
 * holds its own screen size, density, ratio and design size, so several configurations can exist
 * side by side. init must run on an instance before its other methods are called. The
 * three-argument init returns the instance, so it can be chained as new
 * OlisNumberObject().init(context, 1242, 2208).
 */
package com.jalridex.olislibrary_v3.tool;

import android.content.Context;

public class OlisNumberObject {
    private boolean isPortrait = true;
    private Context mContext;
    private int ScreenWidth;
    private int ScreenHeight;
    private Float density;
    private Float scaledDensity;
    private Float Ratio;
    // 設計的寬,高
    public float Width = 1242;
    public float Height = 2208;

    public void init(Context Context, float width, float height, boolean isPortrait) {
        this.isPortrait = isPortrait;
        init(Context, width, height);
    }

    public OlisNumberObject init(Context Context, float width, float height) {
        Width = width;
        Height = height;
        init(Context);
        return this;
    }

    public void init(Context context) {
        // Keeps the Context it is given, not that context's application context.
        mContext = context;
        final int w = mContext.getResources().getDisplayMetrics().widthPixels;
        final int h = mContext.getResources().getDisplayMetrics().heightPixels;
        ScreenWidth = isPortrait ? Math.min(w, h) : Math.max(w, h);
        ScreenHeight = isPortrait ? Math.max(w, h) : Math.min(w, h);
        density = mContext.getResources().getDisplayMetrics().density;
        scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
        // Ratio is the smaller of the width and height ratios; getRPX scales by it, while getPX
        // scales by the width ratio only.
        Ratio = getWidthRatio() > getHeightRatio() ? getHeightRatio() : getWidthRatio();
    }

    public int px2dp(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }

    public int dp2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * pixel / 設計的寬度
     */
    private float getWidthRatio() {
        return getScreenWidth() / Width;
    }

    /**
     * pixel / 設計的高
     */
    private float getHeightRatio() {
        return getScreenHeight() / Height;
    }

    public int getScreenWidth() {
        return ScreenWidth;
    }

    public int getScreenHeight() {
        return ScreenHeight;
    }

    public float getRatio() {
        return Ratio;
    }

    public int getPX(float px) {
        // The int cast truncates: a width ratio of 0.8696 and px of 100 give 86.
        return (int) (getWidthRatio() * px);
    }

    public int getRPX(float px) {
        return (int) (getRatio() * px);
    }
}
