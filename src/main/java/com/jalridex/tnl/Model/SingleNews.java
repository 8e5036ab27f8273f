/*
 * Full article model that extends News with a URL, the previous post, tags, categories, related
 * posts and an author record. It can be built from a NEWSORM row or from a Parcel. Its parcel
 * layout is the News layout followed by its own fields, so the superclass and subclass writes and
 * reads must stay in step.
 */
package com.jalridex.tnl.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalridex.tnl.ORM.NEWSORM;

import java.util.List;

public class SingleNews extends News implements Parcelable {

    public String url;
    public String previous_post_id;
    public String previous_post_title;
    public String pic_credit;
    public String[] tags;
    public String[] categories;
    public List<News> also_likes;
    public Author author;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super is written first, matching super(in) in the Parcel constructor, and the subclass
        // fields then follow in the order read back below.
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.tags);
        dest.writeStringArray(this.categories);
        dest.writeString(this.previous_post_id);
        dest.writeString(this.previous_post_title);
        dest.writeString(this.pic_credit);
        dest.writeTypedList(this.also_likes);
        dest.writeParcelable(this.author, 0);
        dest.writeString(this.url);
    }

    protected SingleNews(Parcel in) {
        super(in);
        this.tags = in.createStringArray();
        this.categories = in.createStringArray();
        this.previous_post_id = in.readString();
        this.previous_post_title = in.readString();
        this.pic_credit = in.readString();
        // also_likes elements are read back as plain News through News.CREATOR.
        this.also_likes = in.createTypedArrayList(News.CREATOR);
        this.author = in.readParcelable(Author.class.getClassLoader());
        this.url = in.readString();
    }

    /**
     * super() first applies the News "" defaults, which the row values then overwrite. categories,
     * also_likes, previous_post_id and previous_post_title stay null, and author.post_count is not
     * set.
     */
    public SingleNews(NEWSORM mNEWSORM) {
        super();
        this.id = mNEWSORM.newsid;
        this.title = mNEWSORM.title;
        this.post_excerpt = mNEWSORM.postExcerpt;
        this.post_content = mNEWSORM.postContent;
        this.post_date = mNEWSORM.postDate;
        this.is_feature = mNEWSORM.isFeature;
        this.is_sponsor = mNEWSORM.isSponsor;
        this.pic_url = mNEWSORM.picUrl;
        this.pic_credit = mNEWSORM.picCredit;
        this.social_total_count = mNEWSORM.socialTotalCount;
        // Splitting on commas turns "a,b" into two tags and an empty string into one empty tag; a
        // null tags column throws.
        this.tags = mNEWSORM.tags.split(",");
        this.category_type = mNEWSORM.categoryType;

        this.author = new Author();
        // The chained assignment puts the same value in the News author fields and in the Author
        // object, keeping the two equal.
        this.author_id = this.author.id = mNEWSORM.authorId;
        this.author_nicename = this.author.nicename = mNEWSORM.authorNicename;
        this.author_display_name = this.author.display_name = mNEWSORM.authorDisplayName;
        this.author.avatar_url = mNEWSORM.authorAvatarUrl;
        this.author.pure_introduction = mNEWSORM.authorPureIntroduction;

        this.url = mNEWSORM.url;
    }

    /**
     * Hides News.CREATOR. A parcel written by a SingleNews must be read with this creator, because
     * the News reader stops before the subclass fields.
     */
    public static final Parcelable.Creator<SingleNews> CREATOR = new Parcelable.Creator<SingleNews>() {
        @Override
        public SingleNews createFromParcel(Parcel source) {
            return new SingleNews(source);
        }

        @Override
        public SingleNews[] newArray(int size) {
            return new SingleNews[size];
        }
    };
}
