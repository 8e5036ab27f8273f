/*
 * Builds a fixed list of MidPage fragments for a pager and forwards state changes to them. The
 * first constructor makes three pages, or five when the parent is a HomePageFragment. The second
 * constructor adds Latest, Trending and one page per category_type entry, but only for a
 * HomePageFragment parent. setNormal and setStickied apply the same mode to each page, while
 * setSelected marks just one.
 */
package com.jalridex.tnl.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalridex.tnl.Fragment.HomePageFragment;
import com.jalridex.tnl.Page.MidPage;
import com.jalridex.tnl.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class FeedMidPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<MidPage> midPageList = new ArrayList<>();

    public FeedMidPagerAdapter(FragmentManager fm, Fragment ParentFragment) {
        super(fm);

        for (int i=0 ; i<3 ; i++)
            midPageList.add(MidPage.newInstance(i, ParentFragment));

        if (ParentFragment instanceof HomePageFragment) {
            midPageList.add(MidPage.newInstance(3, ParentFragment));
            midPageList.add(MidPage.newInstance(4, ParentFragment));
        }
    }

    public FeedMidPagerAdapter(FragmentManager fm, Fragment ParentFragment, JSONObject tag) {
        super(fm);

        // With any other parent nothing is added, so the list stays empty and getCount returns 0.
        if (ParentFragment instanceof HomePageFragment) {
            midPageList.add(MidPage.newInstance(0, ParentFragment, ParentFragment.getActivity().getString(R.string.Latest)));
            midPageList.add(MidPage.newInstance(1, ParentFragment, ParentFragment.getActivity().getString(R.string.Trending)));

            JSONObject category_type = tag.optJSONObject("category_type");
            Iterator<String> categoryTypeIterator = category_type.keys();
            while (categoryTypeIterator.hasNext()) {
                String slug = categoryTypeIterator.next();
                // Indices continue from the list size, so the first category page gets index 2; it
                // receives the slug's value from category_type, not the slug itself.
                midPageList.add(MidPage.newInstance(midPageList.size(), ParentFragment, category_type.optString(slug)));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return midPageList.get(position);
    }

    @Override
    public int getCount() {
        return midPageList.size();
    }

    public void setNormal() {
        for (int i=0 ; i<midPageList.size() ; i++)
            midPageList.get(i).setNormal();
    }

    public void setStickied() {
        for (int i=0 ; i<midPageList.size() ; i++)
            midPageList.get(i).setStickied();
    }

    public void setSelected(int position) {
        for (int i=0 ; i<midPageList.size() ; i++)
            midPageList.get(i).setSelected(i == position);
    }
}
