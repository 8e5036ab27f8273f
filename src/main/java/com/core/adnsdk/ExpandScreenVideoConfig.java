/*
 * Holds the settings for opening an ad video in expanded mode: the ad, its id, the requested
 * orientation and whether it autoplays. They pass to a screen as a Parcelable. Only the id is
 * written, and the ad object is looked up again from CentralManager by id when read back.
 */
package com.core.adnsdk;

import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

class ExpandScreenVideoConfig implements Parcelable {

    public static final String AD_PARCELABLE = "expand_screen_video_config";

    AdObject adObject;

    /**
     * Written to the parcel in place of the ad object and used to look it up again on the other
     * side.
     */
    private int adId;

    int orientation;

    boolean autoPlay;

    ExpandScreenVideoConfig(Builder builder) {
        adObject = builder.adObject;
        adId = builder.adId;
        orientation = builder.orientation;
        autoPlay = builder.autoPlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order of id, orientation, then autoplay as 1 or 0 must match the read order in
        // the Parcel constructor.
        parcel.writeInt(adId);
        parcel.writeInt(orientation);
        parcel.writeInt(autoPlay ? 1 : 0);
    }

    final static class Builder {
        AdObject adObject;
        int adId;
        int orientation;
        boolean autoPlay;

        /**
         * Defaults are portrait with autoplay on, and the id is taken from CentralManager for the
         * given ad.
         */
        Builder(AdObject ad) {
            this.adObject = ad;
            this.adId = CentralManager.getInstance().getAdId(this.adObject);
            this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            this.autoPlay = true;
        }

        final Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        final Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        ExpandScreenVideoConfig build() {
            return new ExpandScreenVideoConfig(this);
        }
    }

    public ExpandScreenVideoConfig(Parcel parcel) {
        adId = parcel.readInt();
        // The ad comes from CentralManager by id, so it is present only if that registry still
        // holds an ad with this id.
        adObject = CentralManager.getInstance().getAdObject(adId);
        orientation = parcel.readInt();
        autoPlay = (parcel.readInt() == 1);
    }

    public static final Parcelable.Creator<ExpandScreenVideoConfig> CREATOR
            = new Parcelable.Creator<ExpandScreenVideoConfig>() {
        public ExpandScreenVideoConfig createFromParcel(Parcel in) {
            return new ExpandScreenVideoConfig(in);
        }

        public ExpandScreenVideoConfig[] newArray(int size) {
            return new ExpandScreenVideoConfig[size];
        }
    };

}
