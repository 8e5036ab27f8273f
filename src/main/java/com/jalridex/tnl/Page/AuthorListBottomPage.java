/*
 * Loads one category of authors from the server, page by page, into a three-column grid, and asks
 * for more whenever a scroll change finds the last cell visible. newInstance puts the tab index in
 * the arguments, onCreate reads it back, and onCreateView binds the views, sets up the grid and
 * requests the first page. loadMore and its callback share isLoading and page: the flag lets one
 * request run at a time, and page advances after each successful answer.
 */
package com.jalridex.tnl.Page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalridex.olislibrary_v3.json.JsonFailureHandler;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Adapter.AuthorListBottomRecyclerAdapter;
import com.jalridex.tnl.Model.Author;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the author list: 0 全部作者, 1 專欄作者, 2 合作轉載. The authors of the tab's category
 * load page by page into a three-column grid.
 */
public class AuthorListBottomPage extends Fragment {

    /**
     * Indexed by position, so position must be 0, 1 or 2; the entry is the category name sent to
     * GetAuthors.
     */
    private static final String[] CategoryList = {"all", "column", "partner"};

    @Bind(R.id.RecyclerView)  public  RecyclerView  mRecyclerView;

    private int position;
    private final ArrayList<Author> AuthorList = new ArrayList<>();
    /**
     * Set while a page request is outstanding. It stays set after an empty page, which stops all
     * further loading.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Next page to request; starts at 1 and grows by one on every successful answer, empty or not.
     */
    private int page = 1;

    public static AuthorListBottomPage newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        AuthorListBottomPage fragment = new AuthorListBottomPage();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0, the first category.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_my_bottom, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new AuthorListBottomRecyclerAdapter(getActivity(), AuthorList));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on any scroll state change, so a grid whose last item is already visible
                // also loads; with 9 items, a visible item 8 meets 8 >= 9 - 1.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        // First page; later pages come from the scroll listener.
        loadMore();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void loadMore() {
        // compareAndSet lets only one request start; a scroll while one is pending does nothing.
        if (isLoading.compareAndSet(false, true)) {
            NewAPI.GetAuthors(getActivity(), CategoryList[position], page, new JsonFailureHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    JSONArray author = response.optJSONArray("author");
                    Gson gson = new Gson();
                    // A missing author array adds nothing but still counts as a page.
                    for (int i = 0; author != null && i < author.length(); i++)
                        AuthorList.add(gson.fromJson(author.optJSONObject(i).toString(), Author.class));
                    page++;

                    // The answer can arrive after the view is gone; unbind nulls mRecyclerView, so
                    // both checks guard the refresh.
                    if (isAdded() && mRecyclerView != null)
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    // An empty page keeps the flag set, so no further page is asked for.
                    if (author != null && author.length() > 0)
                        isLoading.set(false);
                }

                @Override
                public void onFailure() {
                    // A failure frees the flag without advancing page, so the next scroll asks for
                    // the same page again.
                    isLoading.set(false);
                }
            });
        }
    }
}
