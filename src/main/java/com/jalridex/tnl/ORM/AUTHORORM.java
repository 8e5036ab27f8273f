/*
 * Holds an author as a Sugar ORM row of string fields; getAuthor builds a new Author model from
 * them, with author_idx becoming the model's id.
 */
package com.jalridex.tnl.ORM;

import com.jalridex.tnl.Model.Author;
import com.orm.SugarRecord;

public class AUTHORORM extends SugarRecord {
    public String author_idx;
    public String nicename;
    public String displayName;
    public String avatarUrl;
    public String postCount;

    public Author getAuthor() {
        Author author = new Author();
        author.id = author_idx;
        author.nicename = nicename;
        author.display_name = displayName;
        author.avatar_url = avatarUrl;
        author.post_count = postCount;
        return author;
    }
}
