/*
 * Video resource that adds a length and default-sound and fullscreen flags to AdResource, and can
 * travel in a Parcel. writeToParcel writes the parent fields first, then the float and the two
 * booleans as ints. The Parcel constructor reads them back in the same order, so the two must
 * change together. Parsing from JSON is done by whatever VideoParser is handed to get.
 */
package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AdVideo extends AdResource {
    private final float   length;
    private final boolean defaultSound;
    private final boolean fullscreenEnabled;

    /**
     * The Parcelable creator builds each instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<AdVideo> CREATOR = new Parcelable.Creator<AdVideo>() {
        @Override
        public AdVideo createFromParcel(Parcel parcel) {
            return new AdVideo(parcel);
        }

        @Override
        public AdVideo[] newArray(int size) {
            return new AdVideo[size];
        }
    };

    public AdVideo(String name, String type, String mimeType, int width, int height, long size, String md5, String url,
                   float length, boolean defaultSound, boolean fullscreenEnabled) {
        super(name, type, mimeType, width, height, size, md5, url);
        this.length = length;
        this.defaultSound = defaultSound;
        this.fullscreenEnabled = fullscreenEnabled;
    }

    /**
     * Forwards to the given parser; the result is whatever parse returns.
     */
    public static AdVideo get(VideoParser videoParser, JSONObject adObject) {
        return videoParser.parse(adObject);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeFloat(this.length);
        // Booleans are written as 1 or 0, and the reading side treats only 1 as true.
        parcel.writeInt(this.defaultSound ? 1 : 0);
        parcel.writeInt(this.fullscreenEnabled ? 1 : 0);
    }

    public AdVideo(Parcel parcel) {
        super(parcel);
        this.length = parcel.readFloat();
        this.defaultSound = parcel.readInt() == 1;
        this.fullscreenEnabled = parcel.readInt() == 1;
    }

    public float getLength() {
        return length;
    }

    public boolean isDefaultSound() {
        return defaultSound;
    }

    public boolean isFullscreenEnable() {
        return this.fullscreenEnabled;
    }

    interface VideoParser {
        AdVideo parse(JSONObject adObject);
    }
}
