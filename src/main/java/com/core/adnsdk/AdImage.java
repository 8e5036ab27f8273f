/*
 * Parcelable image resource whose fields and parcel format come entirely from AdResource, plus a
 * hook for parsing it from JSON through a supplied parser.
 */
package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AdImage extends AdResource {

    public AdImage(String name, String type, String format, int width, int height, long size, String md5, String url) {
        super(name, type, format, width, height, size, md5, url);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    public AdImage(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds instances through the Parcel constructor, matching writeToParcel.
     */
    public static final Parcelable.Creator<AdImage> CREATOR = new Parcelable.Creator<AdImage>() {

        @Override
        public AdImage createFromParcel(Parcel source) {
            return new AdImage(source);
        }

        @Override
        public AdImage[] newArray(int size) {
            return new AdImage[size];
        }
    };

    interface AdImageParser {

        AdImage parse(JSONObject object);
    }

    /**
     * Delegates entirely to the parser, which must not be null.
     */
    public static AdImage get(AdImageParser parser, JSONObject object) {
        return parser.parse(object);
    }

}
