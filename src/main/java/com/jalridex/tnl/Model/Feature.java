/*
 * Holds a feature's cover, name and url and lets it cross a Parcel. writeToParcel and the Parcel
 * constructor must handle the three fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.jalridex.tnl.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The feature (project) an article belongs to, filled by Gson from the "feature" object.
 */
public class Feature implements Parcelable {

    public String cover;
    public String name;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order cover, name, url must match the reads in the Parcel constructor, or the fields
        // come back swapped.
        dest.writeString(this.cover);
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    public Feature() {
    }

    protected Feature(Parcel in) {
        this.cover = in.readString();
        this.name = in.readString();
        this.url = in.readString();
    }

    /**
     * Android unparcels through this; newArray gives arrays of null slots.
     */
    public static final Parcelable.Creator<Feature> CREATOR = new Parcelable.Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel source) {
            return new Feature(source);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };
}
