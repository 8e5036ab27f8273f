/*
 * Shows one author's profile and a paged list of their posts, grouped under labels derived from
 * each post's date, with a subscribe toggle. onCreateView fills the header from the Author
 * argument, requests the first page and sets the subscribe state. Each successful GetSingleAuthor
 * response appends posts through setPost, which also manages a trailing loading row, and
 * scroll-end events fetch further pages. isLoading, page and time_tag are shared by the request
 * callback, setPost and the scroll listener, so only one page is in flight at a time.
 */
package com.jalridex.tnl.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.json.JsonFailureHandler;
import com.jalridex.olislibrary_v3.json.JsonTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.olislibrary_v3.view.ScrollView.OlisScrollView;
import com.jalridex.tnl.API;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Author;
import com.jalridex.tnl.Model.AuthorDetail;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.ORM.AUTHORORM;
import com.jalridex.tnl.R;
import com.jalridex.tnl.Tool.ParseTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorDetailFragment extends Fragment {
    @Bind(R.id.ScrollView)
    OlisScrollView mScrollView;
    @Bind(R.id.Navigation)
    View mNavigation;
    @Bind(R.id.Image)
    ImageView mImage;
    @Bind(R.id.Name)
    TextView mName;
    @Bind(R.id.Subscribe)
    TextView mSubscribe;
    @Bind(R.id.Info)
    TextView mInfo;
    @Bind(R.id.SystemBar)
    View mSystemBar;
    @Bind(R.id.ProgressBar)
    View mProgressBar;
    @Bind(R.id.PostLayout)
    LinearLayout mPostLayout;

    /**
     * Label of the last header row added; it carries across pages, so a page continuing the same
     * label adds no second header.
     */
    private String time_tag = "";
    /**
     * Set by the first successful response; until then scroll-end events fetch nothing, and the
     * full detail is applied to the header only that once.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);
    /**
     * True while a page request is in flight, and also after an empty page, which ends paging
     * because nothing resets it in that case.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private Author author;
    /**
     * Next page to request; starts at 1 and advances after each successful response.
     */
    private int page = 1;

    /**
     * The author travels as a Parcelable in the arguments so onCreate can restore it.
     */
    public static AuthorDetailFragment newInstance(Author author) {
        Bundle args = new Bundle();
        args.putParcelable("author", author);
        AuthorDetailFragment fragment = new AuthorDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            author = getArguments().getParcelable("author");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_detail, container, false);
        FlurryTool.sendView("作者簡介");
        // The author must have been supplied, since its fields are read here without a null check.
        FlurryTool.sendEvent("作者簡介", author.display_name, "");
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);
        // The system bar placeholder is sized to the status bar height.
        mSystemBar.getLayoutParams().height = MainActivity.StatusBarHeight;
        mScrollView.setScrollEndListener(new OlisScrollView.ScrollEndListener() {
            @Override
            public void onScrollEnded(OlisScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Further pages are only requested after the first page has loaded.
                if (isInited.get()) {
                    GetSingleAuthor();
                }
            }
        });
        mScrollView.setOnScrollListener(new OlisScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (isAdded()) {
                    // Both bars switch to their selected state whenever the content is scrolled
                    // away from the top (t > 0), and switch back at t == 0.
                    mSystemBar.setSelected(t > 0);
                    mNavigation.setSelected(t > 0);
                }
            }
        });
        // The header is first filled from the passed-in Author; the first response later refills
        // it from the fuller AuthorDetail.
        setDate(author);
        GetSingleAuthor();
        initSubscribe();
        return view;
    }

    public void initSubscribe() {
        if (isAdded() && author != null) {
            // Counts as subscribed if either the stored preference keyed by nicename is true or an
            // AUTHORORM row with that nicename exists.
            if (JAVATool.getRecord(getActivity()).getBoolean(author.nicename, false) || !AUTHORORM.find(AUTHORORM.class, "nicename = ?", author.nicename).isEmpty()) {
                AuthorSubscribed();
            } else {
                AuthorNotSubscribed();
            }
        }
    }

    private void AuthorSubscribed() {
        // mSubscribe becomes null after ButterKnife.unbind, so this check skips the update once
        // the view is gone.
        if (mSubscribe != null) {
            mSubscribe.setSelected(true);
            mSubscribe.setText("已訂閱");
            mName.requestLayout();
        }
    }

    private void AuthorNotSubscribed() {
        if (mSubscribe != null) {
            mSubscribe.setSelected(false);
            mSubscribe.setText("訂閱");
            mName.requestLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The introduction view is only made visible here when its text is non-empty; nothing in this
     * class hides it again.
     */
    private void setDate(Author author) {
        ImageTool.LoadImage(mImage, author.avatar_url);
        mName.setText(author.display_name);
        mInfo.setText(author.pure_introduction);
        if (!JAVATool.isStringEmpty(author.pure_introduction)) {
            mInfo.setVisibility(View.VISIBLE);
        }
    }

    private void GetSingleAuthor() {
        // compareAndSet keeps repeated scroll-end events from starting overlapping page requests.
        if (isLoading.compareAndSet(false, true)) {
            NewAPI.GetSingleAuthor(getActivity(), author.nicename, page, new JsonFailureHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (isAdded() && response != null) {
                        // Stores the server id on the author so that LikeAuthor and UnlikeAuthor
                        // can send it later.
                        author.id = response.optString("id");
                        mProgressBar.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        final AuthorDetail authorDetail = gson.fromJson(response.toString(), AuthorDetail.class);
                        // Only the first response refreshes the header; later pages only append
                        // posts.
                        if (isInited.compareAndSet(false, true)) {
                            setDate(authorDetail);
                        }
                        setPost((ArrayList<News>) authorDetail.posts);
                        // After the first response page goes from 1 to 2, so the next scroll end
                        // asks for page 2.
                        page++;
                    } else if (response == null) {
                        isLoading.set(false);
                    }
                }

                @Override
                public void onFailure() {
                    // A failure releases the lock so the same page can be requested again.
                    isLoading.set(false);
                }
            });
        }
    }

    private void setPost(ArrayList<News> posts) {
        // The last child is the loading row added by the previous page; it is removed before the
        // new posts are appended.
        if (mPostLayout.getChildCount() > 0) {
            mPostLayout.removeViewAt(mPostLayout.getChildCount() - 1);
        }
        for (final News news : posts) {
            // Hyphens in post_date become slashes before ParseTool.parseAuthorTime turns it into
            // the group label.
            String date = ParseTool.parseAuthorTime(news.post_date.replace("-", "/"));
            // A header row (item_author_post with its post part hidden) is added only when the
            // label differs from the previous one.
            if (!time_tag.equals(date)) {
                time_tag = date;
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.item_author_post, mPostLayout, false);
                layout.findViewById(R.id.PostLayout).setVisibility(View.GONE);
                ((TextView) layout.findViewById(R.id.Time)).setText(date);
                mPostLayout.addView(layout);
            }
            // The post row reuses the same layout with its header hidden; the time shown is the
            // first five characters after the space in post_date, so a value ending in " 14:30:00"
            // shows "14:30".
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.item_author_post, mPostLayout, false);
            layout.findViewById(R.id.Time).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.PostTitle)).setText(news.title);
            ((TextView) layout.findViewById(R.id.PostTime)).setText(news.post_date.split(" ")[1].substring(0, 5));
            // Tapping a post opens NewsDetailFragment for that news item through
            // MainActivity.addFragment.
            layout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ((MainActivity) getActivity()).addFragment(NewsDetailFragment.newInstance(news), NewsDetailFragment.class.getName());
                }
            });
            mPostLayout.addView(layout);
        }
        // A non-empty page adds a new loading row and releases isLoading so scrolling can fetch
        // the next page; an empty page adds neither, which leaves the lock set and stops paging.
        if (!posts.isEmpty()) {
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading, mPostLayout, false);
            mPostLayout.addView(layout);
            isLoading.set(false);
        }
        // Runs JAVATool.initViewGroupFromXML over the container again so the newly added rows are
        // included, as onCreateView does for the whole view.
        JAVATool.initViewGroupFromXML(mPostLayout);
    }

    @OnClick(R.id.NavBack)
    public void NavBack() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.Subscribe)
    public void Subscribe() {
        // Without a connection, MainActivity's no-internet dialog is shown instead.
        if (MainActivity.mInternetTool.isInternetConnection()) {
            if (author != null) {
                // If checkLogined returns true, the toggle runs at once; otherwise the listener
                // passed in runs SubscribeAuthor when it is called back.
                if (API.checkLogined(getActivity(), "訂閱作者", new JsonTool.OnJsonSuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        SubscribeAuthor();
                    }
                })) {
                    SubscribeAuthor();
                }
            }
        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }

    private void SubscribeAuthor() {
        // The current selected state decides the direction, and selected means unsubscribe; the UI
        // flips first, then the request goes out with the author's id and nicename.
        if (mSubscribe.isSelected()) {
            AuthorNotSubscribed();
            NewAPI.UnlikeAuthor(getActivity(), author.id, author.nicename);
        } else {
            AuthorSubscribed();
            NewAPI.LikeAuthor(getActivity(), author.id, author.nicename);
        }
    }
}
