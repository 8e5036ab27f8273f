package com.jalridex.tnl.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of GetBasicData "new_category". parameter keys the GetCategory path and the
 * settings' "categories"; name is overwritten with the settings' name.
 */
public class Category implements Parcelable {

    public String parameter;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parameter);
        dest.writeString(this.name);
    }

    public Category() {
    }

    protected Category(Parcel in) {
        this.parameter = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
