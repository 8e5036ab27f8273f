package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration of a reward video screen. Only the ad's id, the display mode and autoPlay travel
 * through the Parcel; the reading side takes the ad from CentralManager by id and the renderer
 * and reward listener that the builder registered under its placement.
 */
class RewardConfig implements Parcelable {
    AdObject adObject;
    private int adObjectId;
    AdRenderer adRenderer;
    AdRewardListener adRewardListener;
    int displayMode;
    boolean autoPlay;

    RewardConfig(ConfigBuilder builder) {
        this.adObject = builder.adObject;
        this.adObjectId = builder.adObjectId;
        this.adRenderer = builder.adRenderer;
        this.adRewardListener = builder.adRewardListener;
        this.displayMode = builder.displayMode;
        this.autoPlay = builder.autoPlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adObjectId);
        dest.writeInt(displayMode);
        dest.writeInt(autoPlay ? 1 : 0);
    }

    public RewardConfig(Parcel in) {
        this.adObjectId = in.readInt();
        // Unknown ids leave ad, renderer and listener null.
        this.adObject = CentralManager.getInstance().getAdObject(adObjectId);
        if (this.adObject != null) {
            this.adRenderer = CentralManager.getInstance().getRenderer(adObject.getPlaceId());
            this.adRewardListener = CentralManager.getInstance().getRewardListener(adObject.getPlaceId());
        }
        this.displayMode = in.readInt();
        this.autoPlay = (in.readInt() == 1);
    }

    /**
     * Registers the renderer and the reward listener under the ad's place id, for the Parcel
     * constructor. Defaults are display mode 1 (portrait) and no autoPlay.
     */
    static final class ConfigBuilder {
        AdObject adObject;
        int adObjectId;
        AdRenderer adRenderer;
        AdRewardListener adRewardListener;
        int displayMode;
        boolean autoPlay;

        ConfigBuilder(AdObject adObject, AdRenderer adRenderer, AdRewardListener adRewardListener) {
            this.adObject = adObject;
            this.adObjectId = CentralManager.getInstance().getAdId(adObject);
            this.adRenderer = adRenderer;
            this.adRewardListener = adRewardListener;
            CentralManager.getInstance().registerRenderer(adObject.getPlaceId(), adRenderer);
            CentralManager.getInstance().registerRewardListener(adObject.getPlaceId(), adRewardListener);
            this.displayMode = 1;
            this.autoPlay = false;
        }

        ConfigBuilder setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        ConfigBuilder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        RewardConfig build() {
            return new RewardConfig(this);
        }
    }

    public static final Creator<RewardConfig> CREATOR = new Creator<RewardConfig>() {
        @Override
        public RewardConfig createFromParcel(Parcel in) {
            return new RewardConfig(in);
        }

        @Override
        public RewardConfig[] newArray(int size) {
            return new RewardConfig[size];
        }
    };
}
