/*
 * Shows a list of news items for either one tag or a free-text search, fetched each time the view
 * is built. A factory method puts a title or a search term into the arguments, and onCreate copies
 * both into fields. When online, onCreateView binds the views and starts the matching request with
 * the shared listener. The listener parses the JSON array into News objects and fills the list, or
 * shows the empty view on failure. It first checks that the fragment is still attached and bound,
 * because the reply can outlive the view.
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
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TagFragment extends Fragment {

    @Bind(R.id.NavTitle) TextView mNavTitle;
    @Bind(R.id.Navigation) RelativeLayout mNavigation;
    @Bind(R.id.ProgressBar) View mProgressBar;
    @Bind(R.id.Empty) View mEmpty;
    @Bind(R.id.RecyclerView) RecyclerView mRecyclerView;

    private String title;
    private String search;

    /**
     * Stores only "title", so onCreate reads search as its default "".
     */
    public static TagFragment newInstance(String title) {
        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);

        TagFragment mInstance = new TagFragment();
        mInstance.setArguments(mBundle);

        return mInstance;
    }

    /**
     * Stores only "search", so onCreate reads title as its default "".
     */
    public static TagFragment newSearchInstance(String search) {
        Bundle mBundle = new Bundle();
        mBundle.putString("search", search);

        TagFragment mInstance = new TagFragment();
        mInstance.setArguments(mBundle);

        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments keeps both title and search null.
        if(getArguments() != null) {
            title = getArguments().getString("title", "");
            search = getArguments().getString("search", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_tag, container, false);
        ButterKnife.bind(this, mRootView);
        JAVATool.initViewGroupFromXML(mRootView);

        // Shifts the navigation bar's content down by MainActivity.StatusBarHeight.
        mNavigation.setPadding(0, MainActivity.StatusBarHeight, 0, 0);
        mRecyclerView.setLayoutManager(new OlisLayoutManager(getActivity()));

        // Offline, no request is sent, and neither the list nor the empty view is changed.
        if(MainActivity.mInternetTool.isInternetConnection()) {
            // The JAVATool.isStringAllEmpty(search) test picks the mode, and both the title text
            // and the analytics event follow the chosen branch.
            if(JAVATool.isStringAllEmpty(search)) {
                FlurryTool.sendEvent("tag搜尋", title, "");
                mNavTitle.setText(title);
                NewAPI.GetTag(getActivity(), title, listener);
            }
            else {
                FlurryTool.sendEvent("新聞搜尋", search, "");
                mNavTitle.setText(search);
                NewAPI.SearchNews(getActivity(), search, listener);
            }
        }
        else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * A single handler object serves both the tag and the search request, and a rebuilt view
     * reuses it.
     */
    private final JsonHttpResponseHandler listener = new JsonFailureHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            super.onSuccess(statusCode, headers, response);
            // The response can arrive after the fragment was detached or its views were unbound,
            // so the UI is only touched while it is attached and its views are bound.
            if(isAdded() && mRecyclerView != null) {
                // Index 0 always holds a blank News made by the no-arg constructor, so for a
                // response of 3 items the adapter receives 4 entries.
                ArrayList<News> NewsList = new ArrayList<>();
                NewsList.add(new News());
                Gson mGson = new Gson();
                for(int i = 0; i < response.length(); i++) {
                    try {
                        // Gson maps each element from its JSON text, then init reformats its date.
                        // A JSONException on one element is printed and only that element is
                        // skipped.
                        NewsList.add(mGson.fromJson(response.getJSONObject(i).toString(), News.class).init());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Uses the response length rather than NewsList.size(), since NewsList always
                // holds the blank entry; an empty array shows the empty view.
                mEmpty.setVisibility(response.length() > 0 ? View.GONE : View.VISIBLE);
                mRecyclerView.setAdapter(new FeedRecyclerAdapter(getActivity(), NewsList, true));
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure() {
            // Testing mProgressBar is enough, because unbind nulls every bound view together.
            if(isAdded() && mProgressBar != null) {
                mEmpty.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    @OnClick(R.id.NavBack)
    public void NavMenu() {
        // Back navigation is left to the activity.
        getActivity().onBackPressed();
    }

}
