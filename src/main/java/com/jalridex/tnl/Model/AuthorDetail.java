/*
 * Author data plus a list of News posts, made Parcelable by writing the list and then the
 * inherited Author fields. writeToParcel writes those fields itself rather than calling a
 * superclass writer. The private Parcel constructor must therefore read them in exactly the same
 * order.
 */
package com.jalridex.tnl.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthorDetail extends Author implements Parcelable {

    public List<News> posts;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The posts list goes first. writeTypedList also records a null list, and
        // createTypedArrayList then reads it back as null.
        dest.writeTypedList(posts);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nicename);
        dest.writeString(display_name);
        dest.writeString(avatar_url);
        dest.writeString(pure_introduction);
        dest.writeString(post_count);
    }

    public AuthorDetail() {}

    private AuthorDetail(Parcel in) {
        this.posts = in.createTypedArrayList(News.CREATOR);
        this.id = in.readString();
        this.name = in.readString();
        this.nicename = in.readString();
        this.display_name = in.readString();
        this.avatar_url = in.readString();
        this.pure_introduction = in.readString();
        this.post_count = in.readString();
    }

    public static final Parcelable.Creator<AuthorDetail> CREATOR = new Parcelable.Creator<AuthorDetail>() {
        @Override
        public AuthorDetail createFromParcel(Parcel source) {
            return new AuthorDetail(source);
        }

        @Override
        public AuthorDetail[] newArray(int size) {
            return new AuthorDetail[size];
        }
    };
}
