package com.jalridex.tnl.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One author, filled by Gson from the API JSON. AuthorDetail writes the same seven fields in the
 * same order after its posts.
 */
public class Author implements Parcelable {

    public String id;
    public String name;
    public String nicename;
    public String display_name;
    public String avatar_url;
    public String pure_introduction;
    public String post_count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nicename);
        dest.writeString(this.display_name);
        dest.writeString(this.avatar_url);
        dest.writeString(this.pure_introduction);
        dest.writeString(this.post_count);
    }

    public Author() {
    }

    /**
     * The author of a feed item. News carries only the id, nicename and display name.
     */
    public Author(News news) {
        this.id = news.author_id;
        this.nicename = news.author_nicename;
        this.display_name = news.author_display_name;
    }

    protected Author(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.nicename = in.readString();
        this.display_name = in.readString();
        this.avatar_url = in.readString();
        this.pure_introduction = in.readString();
        this.post_count = in.readString();
    }

    public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
