/*
 * Parcelable record of eight string fields. writeToParcel and the Parcel constructor move them in
 * one fixed order, from _lazy_pack to update_time. A new field must be added at the same position
 * in both, or every later value shifts.
 */
package com.jalridex.tnl.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class LazyPack implements Parcelable {

    public String _lazy_pack;
    public String title;
    public String excerpt;
    public String image;
    public String post_id;
    public String type;
    public String weight;
    public String update_time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so unset fields survive the round
        // trip as null.
        dest.writeString(this._lazy_pack);
        dest.writeString(this.title);
        dest.writeString(this.excerpt);
        dest.writeString(this.image);
        dest.writeString(this.post_id);
        dest.writeString(this.type);
        dest.writeString(this.weight);
        dest.writeString(this.update_time);
    }

    public LazyPack() {
    }

    /**
     * The constructor is protected, so other code gets instances through CREATOR or the public
     * no-arg constructor.
     */
    protected LazyPack(Parcel in) {
        this._lazy_pack = in.readString();
        this.title = in.readString();
        this.excerpt = in.readString();
        this.image = in.readString();
        this.post_id = in.readString();
        this.type = in.readString();
        this.weight = in.readString();
        this.update_time = in.readString();
    }

    public static final Parcelable.Creator<LazyPack> CREATOR = new Parcelable.Creator<LazyPack>() {
        @Override
        public LazyPack createFromParcel(Parcel source) {
            return new LazyPack(source);
        }

        @Override
        public LazyPack[] newArray(int size) {
            return new LazyPack[size];
        }
    };
}
