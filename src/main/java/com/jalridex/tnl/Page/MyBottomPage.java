/*
 * Fragment that shows one of three local-database lists, chosen by its position argument: every
 * NEWSORM row newest first, only liked rows, or authors grouped by nicename in a three-column
 * grid. A scroll listener adds each vertical delta to ScrollY and reports it to the parent
 * MyFragment, both on every scroll and once scrolling stops. The parent can push an offset back
 * through syncFeedListScroll, which moves the list only up to the FeedListTopBlock height. Create
 * it through newInstance, because the parent reference is set only there and is not kept in the
 * arguments bundle.
 */
package com.jalridex.tnl.Page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.RecyclerView.OlisLayoutManager;
import com.jalridex.tnl.Adapter.MyAuthorListBottomRecyclerAdapter;
import com.jalridex.tnl.Adapter.MyBottomRecyclerAdapter;
import com.jalridex.tnl.Fragment.MyFragment;
import com.jalridex.tnl.Model.Author;
import com.jalridex.tnl.ORM.AUTHORORM;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;

import java.util.ArrayList;
import java.util.List;

public class MyBottomPage extends Fragment {

    
    @Bind(R.id.RecyclerView)  public  RecyclerView          mRecyclerView;
    
    /**
     * Header height in pixels that the list may be pushed by syncFeedListScroll; it stays 0 until
     * onCreateView converts 487 units with getPX.
     */
    private   int                                FeedListTopBlock = 0;

    private MyFragment ParentFragment;
    private int        position;
    /**
     * Running sum of every dy seen by the scroll listener, treated as the list's distance from its
     * top; syncFeedListScroll overwrites it when the parent sets the offset.
     */
    private int        ScrollY  = 0;

    public static MyBottomPage newInstance(int position, MyFragment ParentFragment) {
        Bundle         bundle = new Bundle();
        bundle.putInt("position", position);
        MyBottomPage fragment = new MyBottomPage();
        fragment.setArguments(bundle);
        // Assigned directly rather than through the bundle, so a fragment re-created from saved
        // state has it null, and the scroll callbacks skip the parent calls.
        fragment.ParentFragment = ParentFragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, position stays 0 and the first list is shown.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_my_bottom, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        // syncFeedListScroll compares incoming offsets against this value.
        FeedListTopBlock = OlisNumber.getPX(487f);
        initRecyclerView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initRecyclerView() {
        // A position outside 0 to 2 gets no layout manager or adapter, but the scroll listener
        // below is still attached.
        switch (position) {
            case 0://精神食路
            { 
                mRecyclerView.setLayoutManager(new OlisLayoutManager(getActivity()));
                mRecyclerView.setAdapter(new MyBottomRecyclerAdapter(getActivity(),NEWSORM.findWithQuery(NEWSORM.class, "Select * from NEWSORM order by order_time desc")));
                break;
            }
            case 1://關注作品
            { 
                mRecyclerView.setLayoutManager(new OlisLayoutManager(getActivity()));
                mRecyclerView.setAdapter(new MyBottomRecyclerAdapter(getActivity(),NEWSORM.findWithQuery(NEWSORM.class, "Select * from NEWSORM where isliked = 1 order by order_time desc")));
                break;
            }
            case 2://關注作者
            { 
                // Grouping by nicename returns one row per nicename, so repeated authors appear
                // only once in the grid.
                List<AUTHORORM>  AUTHORORMList = AUTHORORM.findWithQuery(AUTHORORM.class, "Select * from AUTHORORM group by nicename");
                ArrayList<Author> AuthorList   = new ArrayList<>();
                for (AUTHORORM mAUTHORORM:AUTHORORMList) {
                    AuthorList.add(mAUTHORORM.getAuthor());
                }
    
                // With no authors, an empty news list with a linear layout is shown instead of an
                // empty grid.
                if (AuthorList.isEmpty()) {
                    mRecyclerView.setLayoutManager(new OlisLayoutManager(getActivity()));
                    mRecyclerView.setAdapter(new MyBottomRecyclerAdapter(getActivity(),new ArrayList<NEWSORM>()));
                } else {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                    mRecyclerView.setAdapter(new MyAuthorListBottomRecyclerAdapter(getActivity(),AuthorList));
                }
                
                break;
            }
        }
        
        // For example, scrolls of dy 30 and then 20 report ScrollY 30 and then 50 to the parent.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ScrollY += dy;
                if (ParentFragment != null) {
                    ParentFragment.syncFeedListScroll(position, ScrollY, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is forwarded, so the parent receives the final offset once
                // per gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (ParentFragment != null) {
                        ParentFragment.syncScrollIdle(position, ScrollY);
                    }
                }
            }
        });
    }


    /**
     * Aligns this list with an offset sent by the parent, provided the fragment is attached. Say
     * FeedListTopBlock is 500px. An offset of 200 is stored, and item 0 is placed 200px above the
     * top. For an offset of 900 while the list sits at 300, the list is clamped to 500. For 900
     * while it sits at 600, nothing changes, because the list is already past the header.
     */
    public void syncFeedListScroll(int ScrollY) {
        if (isAdded()) {
            // The layout manager is cast to LinearLayoutManager to use scrollToPositionWithOffset;
            // a negative offset pulls the first item up by that many pixels.
            if (ScrollY <= FeedListTopBlock) {
                this.ScrollY = ScrollY;
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, -ScrollY);
            } else {
                if (this.ScrollY < FeedListTopBlock) {
                    this.ScrollY = FeedListTopBlock;
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, -FeedListTopBlock);
                }
            }
        }
    }
}
