/*
 * Geometry helpers for views: centre points in three coordinate systems and the distances between
 * centres. getLocationCenter uses the view's position on screen, getCenter uses its position
 * inside the parent, and getGlobeCenter uses the centre of only the visible part.
 */
package com.jalridex.olislibrary_v3.tool;

import android.graphics.Rect;
import android.view.View;

public class ViewTools {
    public static float getLocationCenterX(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // width/2 is integer division done before the result becomes a float, so a 101-pixel width
        // adds 50.
        return loc[0] + view.getWidth() / 2;
    }

    public static float getLocationCenterY(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return loc[1] + view.getHeight() / 2;
    }

    public static float getDistanceX(View main, View target) {
        // Takes the absolute value, so the order of the two views does not change the result.
        return Math.abs(getLocationCenterX(target) - getLocationCenterX(main));
    }

    public static float getDistanceY(View main, View target) {
        return Math.abs(getLocationCenterY(target) - getLocationCenterY(main));
    }

    public static void setScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static float getCenterX(View view) {
        return view.getLeft() + (view.getWidth() / 2);
    }

    public static float getCenterY(View view) {
        return view.getTop() + (view.getHeight() / 2);
    }

    public static float getGlobeCenterX(View view) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);

        return r.centerX();
    }

    public static float getGlobeCenterY(View view) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);

        return r.centerY();
    }
}
