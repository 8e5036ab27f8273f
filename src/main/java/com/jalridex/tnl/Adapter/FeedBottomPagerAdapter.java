/*
 * Backs a ViewPager with a fixed list of fragments built up front in a constructor. It holds
 * either three author list pages, or two feed pages followed by one feed page per key of the tag's
 * category_type object. getItem hands back the stored instance, so the pager reuses these
 * fragments rather than building new ones.
 */
package com.jalridex.tnl.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalridex.tnl.Page.AuthorListBottomPage;
import com.jalridex.tnl.Page.FeedPage;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class FeedBottomPagerAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<Fragment> feedPageList = new ArrayList<>();

    public FeedBottomPagerAdapter(FragmentManager fm) {
        super(fm);

        feedPageList.add(AuthorListBottomPage.newInstance(0));
        feedPageList.add(AuthorListBottomPage.newInstance(1));
        feedPageList.add(AuthorListBottomPage.newInstance(2));
    }

    public FeedBottomPagerAdapter(FragmentManager fm, Fragment ParentFragment, JSONObject tag) {
        super(fm);

        feedPageList.add(FeedPage.newInstance(0, ParentFragment, "", ""));
        feedPageList.add(FeedPage.newInstance(1, ParentFragment, "", ""));

        JSONObject category_type = tag.optJSONObject("category_type");
        Iterator<String> categoryTypeIterator = category_type.keys();
        while (categoryTypeIterator.hasNext()) {
            String slug = categoryTypeIterator.next();
            // Each slug page takes the current list size as its index, so with two keys they
            // become pages 2 and 3 and getCount returns 4.
            feedPageList.add(FeedPage.newInstance(feedPageList.size(), ParentFragment, slug, category_type.optString(slug)));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return feedPageList.get(position);
    }

    @Override
    public int getCount() {
        return feedPageList.size();
    }
}
