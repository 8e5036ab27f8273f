package com.jalridex.tnl.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One headline of the home carousel, filled by Gson from GetBasicData "headnews". A non-empty url
 * opens as a web page; otherwise target is the id of the news to open.
 */
public class HeadNews implements Parcelable {

    public String idx;
    public String title;
    public String image;
    public String category;
    public String url;
    public String target;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idx);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.category);
        dest.writeString(this.url);
        dest.writeString(this.target);
    }

    public HeadNews() {
    }

    protected HeadNews(Parcel in) {
        this.idx = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.category = in.readString();
        this.url = in.readString();
        this.target = in.readString();
    }

    public static final Parcelable.Creator<HeadNews> CREATOR = new Parcelable.Creator<HeadNews>() {
        @Override
        public HeadNews createFromParcel(Parcel source) {
            return new HeadNews(source);
        }

        @Override
        public HeadNews[] newArray(int size) {
            return new HeadNews[size];
        }
    };
}
