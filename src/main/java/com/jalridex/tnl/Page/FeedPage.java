/*
 * Shows one tab of a news feed as a pull-to-refresh list whose source depends on position: 0
 * fetches the latest news, 1 the hot list, and any other position pages through news for its key.
 * Each response passes through handlerFor, which drops stale replies, into listener, which
 * rebuilds newsList and notifies the adapter. newsList starts with a blank News at index 0, and
 * paged tabs end each loaded page with a null marker. Scroll offsets are reported to a
 * HomePageFragment parent, and syncFeedListScroll takes offsets back from it, capped at
 * FeedListTopBlock.
 */
package com.jalridex.tnl.Page;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.core.adnsdk.AdObject;
import com.core.adnsdk.AdPoolListener;
import com.core.adnsdk.AdViewType;
import com.core.adnsdk.ErrorMessage;
import com.core.adnsdk.RecyclerAdapter;
import com.core.adnsdk.RecyclerCardAdRenderer;
import com.core.adnsdk.RecyclerCardViewBinder;
import com.google.gson.Gson;
import com.jalridex.olislibrary_v3.json.JsonFailureHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalridex.olislibrary_v3.tool.GlobalTimeTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.JJLog;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.RecyclerView.OlisLayoutManager;
import com.jalridex.tnl.Adapter.FeedRecyclerAdapter;
import com.jalridex.tnl.Fragment.HomePageFragment;
import com.jalridex.tnl.Fragment.NewsDetailMainFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;
import com.jalridex.tnl.Tool.ActivityListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedPage extends Fragment {
    private int position;
    private String key;
    private String title;
    @Bind(R.id.PullRefreshLayout)
    PullRefreshLayout mPullRefreshLayout;
    @Bind(R.id.RecyclerView)
    public RecyclerView mRecyclerView;
    private OlisLayoutManager mLayoutManager;
    private RecyclerAdapter mRecyclerAdapter;

    /**
     * Handed to FeedRecyclerAdapter as is; the success handler changes it in place and then
     * notifies the adapter.
     */
    public final ArrayList<News> newsList = new ArrayList<>();

    private ActivityListener activityListener;

    /**
     * Assigned directly on the instance rather than through the arguments bundle; each use checks
     * it for null and for the HomePageFragment type.
     */
    private Fragment ParentFragment;

    /**
     * Pixel offset past which syncFeedListScroll stops following the parent; computed in
     * onCreateView.
     */
    private int FeedListTopBlock = 0;
    /**
     * Running sum of this list's vertical scroll deltas, also overwritten by syncFeedListScroll.
     */
    private int ScrollY = 0;

    /**
     * isInited lets getData send one request until a refresh or failure clears it. isLoading
     * blocks LoadMore while a page is in flight, and it stays set after an empty page, which ends
     * paging.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false),
            isLoading = new AtomicBoolean(false);
    /**
     * Next page to request: reset to 1 by a refresh and incremented after each successful
     * response.
     */
    private int page = 1;

    /**
     * Position, key and title go into the arguments bundle that onCreate reads back.
     */
    public static FeedPage newInstance(int position, Fragment ParentFragment, String key, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("key", key);
        bundle.putString("title", title);
        FeedPage obj = new FeedPage();
        obj.setArguments(bundle);
        obj.ParentFragment = ParentFragment;
        return obj;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Requires the host activity to be MainActivity; any other host makes this cast throw
        // ClassCastException.
        activityListener = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            position = getArguments().getInt("position");
            key = getArguments().getString("key", "");
            title = getArguments().getString("title", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_feed, container, false);
        ButterKnife.bind(this, v);
        JAVATool.initViewGroupFromXML(v);
        // Scroll cap: OlisNumber.getPX(570.0F) less the status bar height.
        FeedListTopBlock = OlisNumber.getPX(570.0F) - MainActivity.StatusBarHeight;
        // Index 0 holds a blank News ahead of the real items. It is added only when the list is
        // empty, so a recreated view reuses items that were already loaded.
        if (newsList.isEmpty())
            newsList.add(new News());
        initRecyclerView();
        // Only the first tab loads on creation; the others load when getData is called on them.
        if (position == 0)
            getData();
        return v;
    }

    @Override
    public void onPause() {
        // Only positions 0 and 1 create the ad adapter; for other positions this field stays null
        // and the lifecycle call is skipped.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.onPause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.onResume();
        }
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        if (mRecyclerAdapter != null) {
            // Nulled after destroying so later pause and resume calls skip it until
            // initRecyclerView builds a new one.
            mRecyclerAdapter.onDestroy();
            mRecyclerAdapter = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Set by the first qualifying item and never cleared, so at most one item per fragment
     * instance is flagged isTodayNews.
     */
    private AtomicBoolean isFindTodayNews = new AtomicBoolean(false);
    private JsonHttpResponseHandler listener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            super.onSuccess(statusCode, headers, response);

            // Drops replies that arrive after the fragment has been removed.
            if (!FeedPage.this.isAdded())
                return;

            Gson gson = new Gson();
            // The first page replaces the list, keeping the blank entry at index 0.
            if (page == 1) {
                newsList.clear();
                newsList.add(new News());
            }
            // On later pages this drops the last entry, which after a non-empty page is the null
            // marker appended below, so new items follow the real ones.
            if (!newsList.isEmpty() && newsList.size() > 1) {
                newsList.remove(newsList.size() - 1);
            }
            // Compares characters 8 to 9 of the current global time string with the same slice of
            // each post_date.
            String today = GlobalTimeTool.getGlobalTime(-1L).substring(8, 10);
            for (int i = 0; i < response.length(); i++) {
                try {
                    News tmp = gson.fromJson(response.getJSONObject(i).toString(), News.class);
                    // compareAndSet is evaluated last, so the one-time flag is used up only when
                    // the slice differs and the tab is a paged one. Example: today slice "15" and
                    // items "15", "15", "14", "13" give a flag on the "14" item only.
                    if (!tmp.post_date.substring(8, 10).equals(today) && position > 1 &&
                            isFindTodayNews.compareAndSet(false, true)) {
                        tmp.isTodayNews = true;
                    }
                    tmp = tmp.init();
                    newsList.add(tmp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Paged tabs end each non-empty page with a null entry, which the next page's reply
            // removes before appending.
            if (position > 1 && response.length() > 0) {
                newsList.add(null);
            }

            if (mRecyclerView != null) {
                mRecyclerView.getAdapter().notifyDataSetChanged();
                // Reapplies the current offset after the data change.
                syncFeedListScroll(ScrollY);
            }
            activityListener.LoadDone();
            page++;

            // Clears isLoading only when items came back; after an empty page LoadMore sends
            // nothing more until a refresh.
            if (response.length() > 0) {
                isLoading.compareAndSet(true, false);
            }
            if (mPullRefreshLayout != null)
                mPullRefreshLayout.setRefreshing(false);

            // Keeps an open detail pager in step with the updated list, through a copy: the pager drops its first item.
            Fragment fragment = FeedPage.this.getActivity().getSupportFragmentManager().findFragmentByTag(NewsDetailMainFragment.class.getName());
            if (fragment != null)
                ((NewsDetailMainFragment)fragment).initNewsViewPager((ArrayList<News>) newsList.clone(), false);
        }
    };

    /**
     * Incremented on each pull-to-refresh, and each handler from handlerFor carries the value
     * current when its request was sent. Example: a page is sent at 2, a refresh makes it 3, and
     * that page's later reply is ignored.
     */
    private int requestGeneration = 0;

    /** Passes a result on only if no refresh began after the request was sent. */
    private JsonHttpResponseHandler handlerFor(final int generation) {
        return new JsonFailureHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                if (generation == requestGeneration)
                    listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure() {
                if (generation == requestGeneration)
                    loadFailed();
            }
        };
    }

    /**
     * Clears both flags so the next getData or LoadMore can retry, and stops the refresh spinner.
     */
    private void loadFailed() {
        isInited.set(false);
        isLoading.set(false);
        if (mPullRefreshLayout != null)
            mPullRefreshLayout.setRefreshing(false);
    }

    private void initRecyclerView() {
        // A refresh resets paging and increments the generation before refetching, so replies to
        // older requests are discarded.
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isInited.set(false);
                isLoading.set(false);
                page = 1;
                requestGeneration++;
                FeedPage.this.getData();
            }
        });
        mLayoutManager = new OlisLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Positions 0 and 1 wrap the feed adapter in the ad SDK's RecyclerAdapter with a video
        // card renderer; the other positions use the feed adapter alone.
        if (position == 0 || position == 1) {
            RecyclerCardViewBinder vBinder = new RecyclerCardViewBinder.Builder(R.layout.custom_video_ad_list_item)
                    .loadingId(R.id.native_loading_image)
                    .mainImageId(R.id.native_main_image)
                    .titleId(R.id.native_title)
                    .subTitleId(R.id.native_subtitle)
                    .videoPlayerId(R.id.native_video_layout)
                    .iconImageId(R.id.native_icon_image)
                    .callToActionId(R.id.native_cta)
                    .countDownId(R.id.native_count_down)
                    .build();
            RecyclerCardAdRenderer vRenderer = new RecyclerCardAdRenderer(vBinder);

            mRecyclerAdapter = new RecyclerAdapter(getActivity(), mRecyclerView, new FeedRecyclerAdapter(getActivity(), newsList, position, title),
                    "AD_ID_PLACEHOLDER_1", "AD_ID_PLACEHOLDER_2");

            mRecyclerAdapter.setAdRenderer(vRenderer, AdViewType.CARD_VIDEO);
            mRecyclerAdapter.setFrequency(3, 0);
            mRecyclerAdapter.setAdListener(new AdPoolListener() {
                @Override
                public void onAdLoaded(int adCount, AdObject ad) {
                    JJLog.e("onAdLoaded " + adCount);
                }

                @Override
                public void onError(int adCount, ErrorMessage err) {
                    JJLog.e("onError " + adCount + " " + err);
                }

                @Override
                public void onAdImpressed(int adCount) {
                }

                @Override
                public void onAdClicked(int adCount) {
                }

                @Override
                public boolean onAdWatched(int adCount) {
                    JJLog.e("onAdWatched " + adCount);
                    return false;
                }

                @Override
                public void onAdReleased(int adCount) {
                    JJLog.e("onAdReleased " + adCount);
                }

                @Override
                public void onAdFinished(int adCount) {
                    JJLog.e("onAdFinished " + adCount);
                }
            });

            mRecyclerView.setAdapter(mRecyclerAdapter);
        } else {
            mRecyclerView.setAdapter(new FeedRecyclerAdapter(getActivity(), newsList, position, title));
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Accumulates dy so ScrollY tracks the offset from the top, then reports it with
                // the position to a HomePageFragment parent.
                ScrollY += dy;
                if (ParentFragment != null && ParentFragment instanceof HomePageFragment) {
                    ((HomePageFragment) ParentFragment).syncFeedListScroll(position, ScrollY, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Calls LoadMore whenever the visible range reaches the last item. Example: first
                // visible 7, 4 visible and 11 in total give 11 >= 11, so more is requested.
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();

                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    LoadMore();
                }
                // Reports the settled offset to the parent once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (ParentFragment != null && ParentFragment instanceof HomePageFragment) {
                        ((HomePageFragment) ParentFragment).syncScrollIdle(position, ScrollY);
                    }
                }
            }
        });
    }
    /**
     * Claims isLoading first, so repeated end-of-list events send at most one request at a time.
     * Only paged tabs (position above 1) send one, using the current page and generation.
     */
    public void LoadMore() {
        if (!isAdded())
            return;

        if (isLoading.compareAndSet(false, true)) {
            if (position > 1)
                NewAPI.GetNews(getActivity(), key, page, handlerFor(requestGeneration));
        }
    }

    /**
     * Follows an offset from the parent only up to FeedListTopBlock. Example with a cap of 500:
     * 300 moves item 0 to -300; 800 while this list is at 200 clamps it to 500; 800 while this
     * list is already at 600 leaves it unchanged.
     */
    public void syncFeedListScroll(int ScrollY) {
        if (!isAdded())
            return;

        if (mLayoutManager != null) {
            if (ScrollY <= FeedListTopBlock) {
                this.ScrollY = ScrollY;
                mLayoutManager.scrollToPositionWithOffset(0, -ScrollY);
            } else if (this.ScrollY < FeedListTopBlock) {
                this.ScrollY = FeedListTopBlock;
                mLayoutManager.scrollToPositionWithOffset(0, -FeedListTopBlock);
            }
        }
    }

    /**
     * Sends at most one request until a refresh or failure clears isInited, and picks the endpoint
     * by position; only the default branch sends key and page.
     */
    public void getData() {
        if (isInited.compareAndSet(false, true)) {
            switch (position) {
                case 0:
                    NewAPI.GetLatest(getActivity(), handlerFor(requestGeneration));
                    break;
                case 1:
                    NewAPI.GetHot(getActivity(), handlerFor(requestGeneration));
                    break;
                default:
                    NewAPI.GetNews(getActivity(), key, page, handlerFor(requestGeneration));
                    break;
            }
        }
    }
}
