/*
 * Shows a paged news feed for one category that is passed in through the arguments bundle.
 * onCreateView binds the views and calls initRecyclerView, which attaches the adapter over
 * newsList and requests page 1. Later pages are requested by loadMore when a scroll reaches the
 * end of the list. loadMore and the response listener share isLoading as a one-request-at-a-time
 * gate and page as the next page number. The listener appends parsed items to newsList and then
 * refreshes the adapter.
 */
package com.jalridex.tnl.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalridex.olislibrary_v3.json.JsonFailureHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.RecyclerView.OlisLayoutManager;
import com.jalridex.tnl.Adapter.FeedRecyclerAdapter;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Category;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

public class KindCellFragment extends Fragment {

    private Category category;

    @Bind(R.id.Navigation)    RelativeLayout mNavigation;
    @Bind(R.id.NavTitle)      TextView mNavTitle;
    @Bind(R.id.RecyclerView)  RecyclerView mRecyclerView;

    private FeedRecyclerAdapter adapter;

    private final ArrayList<News> newsList = new ArrayList<>();
    /**
     * Set by loadMore before each request and cleared by the listener only on failure or on a
     * non-empty page.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Next page number to request; it starts at 1 and advances after every successful response,
     * empty ones included.
     */
    private int page = 1;
    private JsonHttpResponseHandler listener = new JsonFailureHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            super.onSuccess(statusCode, headers, response);

            if (!isAdded())
                return;

            Gson gson = new Gson();
            // Drops the last row, which after a non-empty page is the null placeholder, so that
            // new items are added before it is appended again.
            if(!newsList.isEmpty())
                newsList.remove(newsList.size() - 1);
            // Row 0 is the blank header FeedRecyclerAdapter renders, as in FeedPage.
            if(page == 1)
                newsList.add(new News());
            // An item whose JSON cannot be read is logged and skipped; the rest of the page is
            // still added.
            for (int i = 0; i < response.length(); i++) {
                try {
                    News news = gson.fromJson(response.getJSONObject(i).toString(), News.class);
                    newsList.add(news.init());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A null row is appended only after a non-empty page.
            if(response.length() > 0) {
                newsList.add(null);
            }
            if (mRecyclerView != null)
                mRecyclerView.getAdapter().notifyDataSetChanged();
            page ++;



            // Only a non-empty page reopens loading; after an empty page isLoading stays true, so
            // loadMore stops issuing requests.
            if(response.length() > 0)
                isLoading.compareAndSet(true, false);
        }

        @Override
        public void onFailure() {
            // Reopens loading without advancing page, so the next scroll to the end requests the
            // same page again.
            isLoading.set(false);
        }
    };

    /**
     * Stores the category under the "category" key, which onCreate reads back.
     */
    public static KindCellFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        KindCellFragment fragment = new KindCellFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getParcelable("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_kind_cell, container, false);

        // category is set only from the arguments in onCreate, so it is null here if the fragment
        // was built without newInstance.
        FlurryTool.sendView("分類" + category.name);

        ButterKnife.bind(this, v);
        JAVATool.initViewGroupFromXML(v);

        mNavigation.setPadding(0, MainActivity.StatusBarHeight, 0, 0);
        mNavTitle.setText(category.name);
        initRecyclerView();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initRecyclerView() {
        final OlisLayoutManager layoutManager = new OlisLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // For example, with first visible 10, 5 children and 15 items, 10 + 5 >= 15 and
                // loadMore runs; repeated triggers are filtered by isLoading.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });

        adapter = new FeedRecyclerAdapter(getActivity(), newsList, true);
        mRecyclerView.setAdapter(adapter);
        loadMore();
    }

    private void loadMore() {
        // compareAndSet checks and claims the gate in one step, so two scroll events cannot both
        // start a request.
        if (isLoading.compareAndSet(false, true)) {
            NewAPI.GetCategory(getActivity(), category.parameter, page, listener);
        }
    }

    @OnClick(R.id.NavBack)
    public void NavBack() {
        getActivity().onBackPressed();
    }

    /**
     * Refreshes the list from outside; it does nothing while detached or before initRecyclerView
     * has created the adapter.
     */
    public void KindCellNotifyDataChanged() {
        if(!isAdded())
            return;
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
