/*
 * Carries the interstitial display settings from the SDK to InterstitialActivity or
 * InterstitialFragment: ad object, renderer, countdown delay, auto-start flag, orientation,
 * countdown format text and dismiss-on-back. writeToParcel writes only the ad id and the plain
 * values. Unparceling looks the ad object and renderer up again in CentralManager, so both must
 * still be registered there at that time. The builder registers the renderer under the ad's
 * placement and fills in defaults.
 */
package com.core.adnsdk;

import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration of interstitial
 */
class InterstitialConfig implements Parcelable {
    /* package */ AdObject adObject; // ad object ref
    /**
     * The id, not the object, is what crosses the Parcel.
     */
    private int adObjectId; // ad object id
    /* package */ AdRenderer renderer; // renderer
    /* package */ long delay;
    /* package */ boolean autoStart;
    /* package */ int orientation;
    /* package */ String extra;
    /* package */ boolean dismissOnBack;

    /* package */ InterstitialConfig(InterstitialConfigBuilder builder) {
        this.adObject = builder.adObject;
        this.adObjectId = builder.adObjectId;
        this.renderer = builder.renderer;
        this.delay = builder.delay;
        this.autoStart = builder.autoStart;
        this.orientation = builder.orientation;
        this.extra = builder.extra;
        this.dismissOnBack = builder.dismissOnBack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: id, delay, autoStart,
        // orientation, extra, dismissOnBack.
        dest.writeInt(adObjectId);
        dest.writeLong(delay);
        // Booleans are stored as 1 or 0, and reading treats only 1 as true.
        dest.writeInt(autoStart ? 1 : 0);
        dest.writeInt(orientation);
        dest.writeString(extra);
        dest.writeInt(dismissOnBack ? 1 : 0);
    }

    public InterstitialConfig(Parcel in) {
        this.adObjectId = in.readInt();
        // An unknown id gives a null adObject and leaves renderer null; the activity and fragment
        // then log an error and close.
        this.adObject = CentralManager.getInstance().getAdObject(adObjectId);
        if (this.adObject != null) {
            this.renderer = CentralManager.getInstance().getRenderer(adObject.getPlaceId());
        }
        this.delay = in.readLong();
        this.autoStart = (in.readInt() == 1);
        this.orientation = in.readInt();
        this.extra = in.readString();
        this.dismissOnBack = (in.readInt() == 1);
    }

    static final class InterstitialConfigBuilder {
        AdObject adObject; // ad object
        int adObjectId; // ad id
        AdRenderer renderer; // renderer
        long delay;
        boolean autoStart;
        int orientation;
        String extra;
        boolean dismissOnBack;

        InterstitialConfigBuilder(final AdObject adObject, final AdRenderer renderer) {
            this.adObject = adObject;
            // adObject must be non-null, since its placement id is read here. The renderer is
            // registered at once so a later unparcel can find it.
            this.adObjectId = CentralManager.getInstance().getAdId(adObject);
            this.renderer = renderer;
            CentralManager.getInstance().registerRenderer(adObject.getPlaceId(), renderer);
            // Defaults are no delay, no auto-start, portrait, no extra text, and dismiss on back.
            this.delay = 0;
            this.autoStart = false;
            this.orientation = Configuration.ORIENTATION_PORTRAIT;
            this.extra = null;
            this.dismissOnBack = true;
        }

        final InterstitialConfigBuilder setDelay(final long delay) {
            this.delay = delay;
            return this;
        }

        final InterstitialConfigBuilder setAutoStart(final boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        final InterstitialConfigBuilder setOrientation(final int orientation) {
            this.orientation = orientation;
            return this;
        }

        final InterstitialConfigBuilder setExtra(final String extra) {
            this.extra = extra;
            return this;
        }

        final InterstitialConfigBuilder setDismissOnBack(final boolean dismissOnBack) {
            this.dismissOnBack = dismissOnBack;
            return this;
        }

        InterstitialConfig build() {
            return new InterstitialConfig(this);
        }
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so unparceling always goes through the
     * CentralManager lookups.
     */
    public static final Parcelable.Creator<InterstitialConfig> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return createConfig(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createConfigArray(size);
        }

        public InterstitialConfig createConfig(Parcel source) {
            return new InterstitialConfig(source);
        }

        public InterstitialConfig[] createConfigArray(int size) {
            return new InterstitialConfig[size];
        }
    };
}
