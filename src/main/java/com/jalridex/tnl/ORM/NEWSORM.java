/*
 * Stores a news item as a flat Sugar ORM row. The constructor copies a SingleNews into plain
 * fields, joining its tags into one comma-separated string and spreading its author across
 * separate columns. orderTime is stamped when the record is built, and isliked stays false until
 * setLiked marks it. setNEWSORM copies the data fields of another record onto this one.
 */
package com.jalridex.tnl.ORM;

import com.jalridex.olislibrary_v3.tool.GlobalTimeTool;
import com.jalridex.tnl.Model.SingleNews;
import com.orm.SugarRecord;

public class NEWSORM extends SugarRecord {
    public String newsid;
    public String title;
    public String postExcerpt;
    public String postContent;
    public String postDate;
    public boolean isFeature;
    public boolean isSponsor;
    public String picUrl;
    public String picCredit;
    public String socialTotalCount;
    /**
     * Starts as an empty string so the join in the constructor begins from "" and a record without
     * tags keeps "".
     */
    public String tags = "";
    public String categoryType;
    public String url = "";
    /**
     * Author columns stay empty strings when the source news has no author.
     */
    public String authorId = "";
    public String authorNicename = "";
    public String authorDisplayName = "";
    public String authorAvatarUrl = "";
    public String authorPureIntroduction = "";

    public String orderTime;
    public boolean isliked = false;

    /**
     * Sugar ORM needs a no-argument constructor to build records from stored rows.
     */
    public NEWSORM() {
    }

    public NEWSORM(SingleNews singleNews) {
        newsid = singleNews.id;
        title = singleNews.title;
        postExcerpt = singleNews.post_excerpt;
        postContent = singleNews.post_content;
        postDate = singleNews.post_date;
        isFeature = singleNews.is_feature;
        isSponsor = singleNews.is_sponsor;
        picUrl = singleNews.pic_url;
        picCredit = singleNews.pic_credit;
        socialTotalCount = singleNews.social_total_count;
        if (singleNews.tags != null) {
            // Adds a comma before every tag except while the string is still empty; for tags ["a",
            // "b"] the result is "a,b".
            for (String tag : singleNews.tags) {
                if (!tags.equals(""))
                    tags += ",";
                tags += tag;
            }
        }
        categoryType = singleNews.category_type;
        url = singleNews.url;
        if (singleNews.author != null) {
            authorId = singleNews.author.id;
            authorNicename = singleNews.author.nicename;
            authorDisplayName = singleNews.author.display_name;
            authorAvatarUrl = singleNews.author.avatar_url;
            authorPureIntroduction = singleNews.author.pure_introduction;
        }
        // Records the time of conversion, not the post date.
        orderTime = GlobalTimeTool.getGlobalTime(-1L);
    }

    /**
     * Returns this so it can be chained, as in new NEWSORM(news).setLiked().
     */
    public NEWSORM setLiked() {
        isliked = true;
        return this;
    }

    /**
     * Copies every declared field, including orderTime and isliked, but not the inherited record
     * id, so this object keeps its own row identity.
     */
    public NEWSORM setNEWSORM(NEWSORM mNEWSORM) {
        newsid = mNEWSORM.newsid;
        title = mNEWSORM.title;
        postExcerpt = mNEWSORM.postExcerpt;
        postContent = mNEWSORM.postContent;
        postDate = mNEWSORM.postDate;
        isFeature = mNEWSORM.isFeature;
        isSponsor = mNEWSORM.isSponsor;
        picUrl = mNEWSORM.picUrl;
        picCredit = mNEWSORM.picCredit;
        socialTotalCount = mNEWSORM.socialTotalCount;
        tags = mNEWSORM.tags;
        categoryType = mNEWSORM.categoryType;
        url = mNEWSORM.url;
        authorId = mNEWSORM.authorId;
        authorNicename = mNEWSORM.authorNicename;
        authorDisplayName = mNEWSORM.authorDisplayName;
        authorAvatarUrl = mNEWSORM.authorAvatarUrl;
        authorPureIntroduction = mNEWSORM.authorPureIntroduction;
        orderTime = mNEWSORM.orderTime;
        isliked = mNEWSORM.isliked;
        return this;
    }
}
