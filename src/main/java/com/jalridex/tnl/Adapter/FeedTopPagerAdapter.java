/*
 * Shows one TopPage fragment per HeadNews entry in a ViewPager. A null list yields no pages.
 */
package com.jalridex.tnl.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalridex.tnl.Model.HeadNews;
import com.jalridex.tnl.Page.TopPage;

import java.util.ArrayList;

public class FeedTopPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<HeadNews> HeadNewsList;

    public FeedTopPagerAdapter(FragmentManager fm, ArrayList<HeadNews> HeadNewsList) {
        super(fm);
        this.HeadNewsList = HeadNewsList;
    }

    @Override
    public Fragment getItem(int position) {
        return TopPage.newInstance(HeadNewsList.get(position));
    }

    @Override
    public int getCount() {
        return HeadNewsList != null ? HeadNewsList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone after
        // notifyDataSetChanged. All pages are then rebuilt from the current list.
        return POSITION_NONE;
    }
}
