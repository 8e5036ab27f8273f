/*
 * Shows the authors that match a keyword. newInstance stores the keyword in the fragment's
 * arguments and onCreate reads it back. onCreateView binds the views, logs the search, titles the
 * screen and starts an asynchronous author search, whose reply fills a three-column grid or shows
 * an empty view. The back button hands off to the activity's back handling.
 */
package com.jalridex.tnl.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Adapter.AuthorListBottomRecyclerAdapter;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Author;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorSearchFragment extends Fragment {

    @Bind(R.id.NavTitle) TextView mNavTitle;
    @Bind(R.id.Navigation) RelativeLayout mNavigation;
    @Bind(R.id.ProgressBar) View mProgressBar;
    @Bind(R.id.Empty)View mEmpty;
    @Bind(R.id.RecyclerView) RecyclerView mRecyclerView;

    private String keyword;
    /**
     * The keyword travels in the arguments bundle rather than a field, so it survives the fragment
     * being recreated.
     */
    public static AuthorSearchFragment newInstance(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        AuthorSearchFragment fragment = new AuthorSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString with a default turns a missing or null keyword into an empty string.
        // Without any arguments, keyword stays null.
        if (getArguments() != null)
            keyword = getArguments().getString("keyword", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        // The top padding keeps the navigation bar's content below the status bar.
        mNavigation.setPadding(0, MainActivity.StatusBarHeight, 0, 0);

        FlurryTool.sendEvent("作者搜尋", keyword, "");
        mNavTitle.setText(keyword);

        // 設定成網格形式, 每排三個
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // The extra 300 pixels make the grid lay out rows beyond the visible area ahead of
                // scrolling.
                return 300;
            }
        });

        // The reply arrives asynchronously. It is skipped if the fragment has left or its views were
        // unbound, and a failed search shows the empty view.
        NewAPI.SearchAuthor(getActivity(), keyword, new JsonFailureHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (isAdded() && mRecyclerView != null) {
                    // Each array element is turned back into a JSON string and parsed by Gson into
                    // an Author, keeping the server's order.
                    JSONArray author = response.optJSONArray("author");

                    ArrayList<Author> authorList = new ArrayList<Author>();
                    Gson gson = new Gson();
                    for (int i = 0; i < author.length(); i++)
                        authorList.add(gson.fromJson(author.optJSONObject(i).toString(), Author.class));

                    mRecyclerView.setAdapter(new AuthorListBottomRecyclerAdapter(getActivity(), authorList));

                    // The empty view shows only when the search returns zero authors. The progress
                    // bar is hidden in both cases.
                    mEmpty.setVisibility(authorList.isEmpty() ? View.VISIBLE : View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure() {
                // mProgressBar works as the check for all the views, because unbind nulls every
                // bound field together.
                if (isAdded() && mProgressBar != null) {
                    mEmpty.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    @OnClick(R.id.NavBack)
    public void NavMenu() {
        // The back button does the same as the system back key.
        getActivity().onBackPressed();
    }
}
