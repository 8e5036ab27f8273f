/*
 * Parcelable holder for an item's id, picture URL, title and sponsor flag. writeToParcel and the
 * Parcel constructor must keep the same field order, because parcel data carries no field names.
 */
package com.jalridex.tnl.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlsoLike implements Parcelable {

    public String id;
    public String pic_url;
    public String title;
    public boolean is_sponsor;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pic_url);
        dest.writeString(this.title);
        // The boolean is written as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(is_sponsor ? (byte) 1 : (byte) 0);
    }

    public AlsoLike() {
    }

    protected AlsoLike(Parcel in) {
        this.id = in.readString();
        this.pic_url = in.readString();
        this.title = in.readString();
        this.is_sponsor = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AlsoLike> CREATOR = new Parcelable.Creator<AlsoLike>() {
        @Override
        public AlsoLike createFromParcel(Parcel source) {
            return new AlsoLike(source);
        }

        @Override
        public AlsoLike[] newArray(int size) {
            return new AlsoLike[size];
        }
    };
}
