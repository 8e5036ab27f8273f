/*
 * Backs a ViewPager with exactly three MyBottomPage fragments, indexed 0 to 2. All three are
 * created in the constructor and receive the same parent fragment.
 */
package com.jalridex.tnl.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalridex.tnl.Fragment.MyFragment;
import com.jalridex.tnl.Page.MyBottomPage;

import java.util.ArrayList;

public class MyBottomPagerAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<MyBottomPage> MyBottomPageList = new ArrayList<MyBottomPage>();

    public MyBottomPagerAdapter(FragmentManager fm, MyFragment ParentFragment) {
        super(fm);
        MyBottomPageList.add(MyBottomPage.newInstance(0, ParentFragment));
        MyBottomPageList.add(MyBottomPage.newInstance(1, ParentFragment));
        MyBottomPageList.add(MyBottomPage.newInstance(2, ParentFragment));
    }

    @Override
    public Fragment getItem(int position) {
        return MyBottomPageList.get(position);
    }

    @Override
    public int getCount() {
        return MyBottomPageList.size();
    }
}
