/*
 * Holds the requested width and height for a reward ad, set once in the constructor.
 */
package com.core.adnsdk;

public class AdRewardSpec extends AdBaseSpec {
    private int reqWidth;
    private int reqHeight;

    public AdRewardSpec(int reqWidth, int reqHeight) {
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    public int getReqWidth() {
        return this.reqWidth;
    }

    public int getReqHeight() {
        return this.reqHeight;
    }
}
