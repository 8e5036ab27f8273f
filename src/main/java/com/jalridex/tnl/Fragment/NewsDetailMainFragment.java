/*
 * Shows a list of news items as swipeable pages, one NewsDetailFragment per item, opened at a
 * chosen item. newInstance packs the list and start index into arguments, onCreate reads them
 * back, and onCreateView builds the pager through initNewsViewPager. Page 0 is a blank fragment:
 * scrolling onto it shows a notice and jumps back to page 1. On each page change the neighbours'
 * web views are paused and the selected page is resumed and saved.
 */
package com.jalridex.tnl.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.ViewPager.DisableSwipeViewPager;
import com.jalridex.tnl.Dialog.TNLDialog;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.R;

import java.util.ArrayList;

public class NewsDetailMainFragment extends OlisFragment
{

    /**
     * Pages in pager order: index 0 is a blank NewsDetailFragment and the rest follow the news
     * list; instantiateItem swaps in the instance the adapter really attaches.
     */
    private final ArrayList<NewsDetailFragment> newsDetailFragmentArrayList = new ArrayList<>();
    private ArrayList<News> NewsList;
    /**
     * The start item minus one, so the pager opens at LastPosition + 1; e.g. position 3 gives
     * LastPosition 2 and opens page 3, the original index when no item is null.
     */
    private int LastPosition;

    @Bind(R.id.NewsViewPager)
    DisableSwipeViewPager mNewsViewPager;

    public NewsDetailMainFragment()
    {
    }

    public static NewsDetailMainFragment newInstance(ArrayList<News> NewsList, int position)
    {
        Bundle bundle = new Bundle();
        // The list is cloned, a shallow copy, so later changes to the caller's list do not reach
        // the arguments.
        bundle.putParcelableArrayList("newsList", (ArrayList<News>) NewsList.clone());
        bundle.putInt("position", position);
        NewsDetailMainFragment fragment = new NewsDetailMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            NewsList = getArguments().getParcelableArrayList("newsList");
            LastPosition = getArguments().getInt("position") - 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_news_detail_main, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        mNewsViewPager.setEnableSwipe(true);//可左右滑動

        // A copy is passed because initNewsViewPager removes the first element from its argument.
        initNewsViewPager(new ArrayList<>(NewsList), true);

        mNewsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Page 0 is the placeholder, so any scroll that shows it brings up the notice and
                // returns to page 1.
                if(position == 0)
                {
                    TNLDialog.showInstance(getActivity(), "提醒", "沒有更新的文章囉！");
                    mNewsViewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // Only the pages directly on either side are paused; the bounds checks keep the
                // first and last page from reaching outside the list.
                if(position > 0)
                    newsDetailFragmentArrayList.get(position - 1).pauseWebView();
                if(position < (newsDetailFragmentArrayList.size() - 1))
                    newsDetailFragmentArrayList.get(position + 1).pauseWebView();

                NewsDetailFragment mNewsDetailFragment = newsDetailFragmentArrayList.get(position);
                if(mNewsDetailFragment != null)
                {
                    // The selected page gets the current text style, resumes its web view and has
                    // isORM set to true before saveNewsToORM runs, whatever flag newInstance gave
                    // it.
                    mNewsDetailFragment.setTextSizeStyle();
                    mNewsDetailFragment.resumeWebView();
                    mNewsDetailFragment.isORM = true;
                    mNewsDetailFragment.saveNewsToORM();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        return view;
    }

    public void initNewsViewPager(ArrayList<News> NewsList, boolean isORM)
    {
        if(!isAdded() || mNewsViewPager == null) return;
        // The field keeps the full list; only the argument loses its first item, whose slot is
        // taken by the blank page added next. The argument must hold at least one item.
        this.NewsList = new ArrayList<>(NewsList);
        NewsList.remove(0);
        newsDetailFragmentArrayList.clear();
        newsDetailFragmentArrayList.add(new NewsDetailFragment());
        for(int NewsListSize = NewsList.size(), i = 0; i < NewsListSize; i++)
        {
            News news = NewsList.get(i);
            if(news != null)
                newsDetailFragmentArrayList.add(NewsDetailFragment.newInstance(news, LastPosition + 1 == i + 1 && isORM, mNewsViewPager));
        }
        mNewsViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return newsDetailFragmentArrayList.get(position);
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                Object item = super.instantiateItem(container, position);
                // FragmentStatePagerAdapter may return a fragment restored from saved state rather
                // than the one from getItem, so the list is updated to the attached instance that
                // pause and resume calls must reach.
                newsDetailFragmentArrayList.set(position, (NewsDetailFragment) item);
                return item;
            }
            @Override
            public int getCount()
            {
                return newsDetailFragmentArrayList.size();
            }
        });

        mNewsViewPager.setCurrentItem(LastPosition + 1, false);
    }

    public void resumeCurrentWebView()
    {
        // Does nothing until the pager is built and attached; then the page at the current item is
        // resumed.
        if(!isAdded() || newsDetailFragmentArrayList.isEmpty() || mNewsViewPager == null) return;
        newsDetailFragmentArrayList.get(mNewsViewPager.getCurrentItem()).resumeWebView();
    }

    public void initSubscribe()
    {
        if(!isAdded() || newsDetailFragmentArrayList.isEmpty() || mNewsViewPager == null) return;
        newsDetailFragmentArrayList.get(mNewsViewPager.getCurrentItem()).initSubscribe();
    }

    public void pauseAllWebView()
    {
        if(!isAdded()) return;
        // Every page is paused, the blank one at index 0 included.
        for (NewsDetailFragment fragment : newsDetailFragmentArrayList)
            fragment.pauseWebView();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onBack()
    {
        // Always returns false.
        return false;
    }

}
