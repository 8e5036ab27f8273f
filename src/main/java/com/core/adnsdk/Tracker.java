/*
 * An immutable pair of a tracker type and a URL that can travel in a Parcel. writeToParcel and the
 * Parcel constructor handle the two strings in the same order, type then url.
 */
package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;

class Tracker implements Parcelable {
    private static final String LOG_TAG = "Tracker";

    private final String type;
    private final String url;

    public Tracker(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public static final Creator<Tracker> CREATOR = new Creator<Tracker>() {
        @Override
        public Tracker createFromParcel(Parcel in) {
            return new Tracker(in);
        }

        @Override
        public Tracker[] newArray(int size) {
            return new Tracker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
    }

    /**
     * Reads in the order writeToParcel writes; swapping either side would put the URL into type.
     */
    public Tracker(Parcel in) {
        type = in.readString();
        url = in.readString();
    }
}
