/*
 * News item model, filled by Gson from JSON or by the Parcel constructor and passed between
 * components as a Parcelable. The no-arg constructor sets most string fields to "", so fields
 * missing from the JSON and blank placeholders read as empty rather than null. init rewrites
 * post_date into a short display form and returns the same object, so it can be chained right
 * after parsing.
 */
package com.jalridex.tnl.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalridex.olislibrary_v3.tool.JAVATool;

public class News implements Parcelable {

    public String id;
    public String title;
    public String post_excerpt;
    public String post_content;
    public String post_date;
    /**
     * The no-arg constructor leaves is_feature false and id and feature null.
     */
    public boolean is_feature;
    public boolean is_sponsor;
    public String pic_url;
    public String author_id;
    public String author_nicename;
    public String author_display_name;
    public String social_total_count;
    public String category_type;
    public Feature feature;
    public boolean isTodayNews;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.post_excerpt);
        dest.writeString(this.post_content);
        dest.writeString(this.post_date);
        dest.writeByte(this.is_feature ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_sponsor ? (byte) 1 : (byte) 0);
        dest.writeString(this.pic_url);
        dest.writeString(this.author_id);
        dest.writeString(this.author_nicename);
        dest.writeString(this.author_display_name);
        dest.writeString(this.social_total_count);
        dest.writeString(this.category_type);
        // writeParcelable accepts a null feature, so items without one round-trip with feature
        // null.
        dest.writeParcelable(this.feature, 0);
        dest.writeByte(isTodayNews ? (byte) 1 : (byte) 0);
    }

    public News() {
        title = "";
        post_excerpt = "";
        post_content = "";
        post_date = "";
        is_sponsor = false;
        pic_url = "";
        author_id = "";
        author_nicename = "";
        author_display_name = "";
        social_total_count = "";
        category_type = "";
        isTodayNews = false;
    }

    public News init() {

        // Expects a "yyyy-MM-dd HH:mm..." layout: month comes from chars 5-6, day from 8-9, and
        // time from the first five chars after the space. Going through Integer drops leading
        // zeros, so month "03", day "05" and time "14:30" give "3 月 5 日 14:30". A shorter or
        // differently laid out value throws from substring or parseInt, and a value already
        // formatted no longer fits, so init runs once per object.
        if(!JAVATool.isStringEmpty(this.post_date)) {
            // convert 格式
            String month = String.valueOf(Integer.parseInt(this.post_date.substring(5, 7).trim()));
            String date = String.valueOf(Integer.parseInt(this.post_date.substring(8, 10).trim()));
            String time = this.post_date.split(" ")[1].substring(0, 5);
            this.post_date = month + " 月 " + date + " 日 " + time;
        }

        // Gson sets a field to null when the JSON holds an explicit null, overriding the
        // constructor default; this puts "" back.
        if(JAVATool.isStringEmpty(this.category_type)) {
            this.category_type = "";
        }

        return this;
    }

    protected News(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.post_excerpt = in.readString();
        this.post_content = in.readString();
        this.post_date = in.readString();
        this.is_feature = in.readByte() != 0;
        this.is_sponsor = in.readByte() != 0;
        this.pic_url = in.readString();
        this.author_id = in.readString();
        this.author_nicename = in.readString();
        this.author_display_name = in.readString();
        this.social_total_count = in.readString();
        this.category_type = in.readString();
        this.feature = in.readParcelable(Feature.class.getClassLoader());
        // This read order must match writeToParcel exactly; SingleNews appends its own fields
        // after these.
        isTodayNews = in.readByte() != 0;
    }

    /**
     * Builds a blank item that carries only an id, with the same defaults as the no-arg
     * constructor.
     */
    public News(String id) {
        this();
        this.id = id;
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
