/*
 * Holds the settings for showing one ad as full-screen video: the ad, its id, an orientation value
 * and an auto-play flag. Instances are made with the nested builder and can cross a Parcel. Only
 * the integer id travels in the Parcel, and the reading side looks the ad up again by that id
 * through CentralManager.
 */
package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;

class FullScreenVideoConfig implements Parcelable {
    public static final Creator<FullScreenVideoConfig> CREATOR = new Creator() {
        public FullScreenVideoConfig createFromParcel(Parcel in) {
            return new FullScreenVideoConfig(in);
        }

        public FullScreenVideoConfig[] newArray(int size) {
            return new FullScreenVideoConfig[size];
        }
    };
    private int adObjectId;
    /**
     * Not written to the parcel. After unparceling it holds whatever CentralManager.getAdObject
     * returns for adObjectId.
     */
    AdObject adObject;
    int orientation;
    boolean autoPlay;

    FullScreenVideoConfig(FullScreenVideoConfig.FullScreenVideoConfigBuilder builder) {
        this.adObject = builder.adObject;
        this.adObjectId = builder.adObjectId;
        this.orientation = builder.orientation;
        this.autoPlay = builder.autoPlay;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the reads in the Parcel constructor, and autoPlay goes out
     * as 1 or 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.adObjectId);
        dest.writeInt(this.orientation);
        dest.writeInt(this.autoPlay ? 1 : 0);
    }

    public FullScreenVideoConfig(Parcel in) {
        this.adObjectId = in.readInt();
        this.adObject = CentralManager.getInstance().getAdObject(this.adObjectId);
        this.orientation = in.readInt();
        this.autoPlay = in.readInt() == 1;
    }

    static final class FullScreenVideoConfigBuilder {
        AdObject adObject;
        int adObjectId;
        int orientation;
        boolean autoPlay;

        FullScreenVideoConfigBuilder(AdObject adObject) {
            this.adObject = adObject;
            // Defaults to orientation 1 and autoPlay true until the chained setters change them.
            this.adObjectId = CentralManager.getInstance().getAdId(adObject);
            this.orientation = 1;
            this.autoPlay = true;
        }

        final FullScreenVideoConfig.FullScreenVideoConfigBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        final FullScreenVideoConfig.FullScreenVideoConfigBuilder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        FullScreenVideoConfig build() {
            return new FullScreenVideoConfig(this);
        }
    }
}
