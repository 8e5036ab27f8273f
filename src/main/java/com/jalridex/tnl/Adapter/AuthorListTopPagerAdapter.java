/*
 * Supplies one AuthorListTopPage per author in AuthorList to a ViewPager, creating each page from
 * its author when the pager asks for it; a null list shows no pages.
 */
package com.jalridex.tnl.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalridex.tnl.Model.Author;
import com.jalridex.tnl.Page.AuthorListTopPage;

import java.util.ArrayList;

public class AuthorListTopPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<Author> AuthorList;

    public AuthorListTopPagerAdapter(FragmentManager fm, ArrayList<Author> authorList) {
        super(fm);
        this.AuthorList = authorList;
    }

    @Override
    public Fragment getItem(int position) {
        return AuthorListTopPage.newInstance(AuthorList.get(position));
    }

    @Override
    public int getCount() {
        return AuthorList != null ? AuthorList.size() : 0;
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so the
     * pages follow a replaced or reordered author list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
