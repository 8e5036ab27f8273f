/*
 * Presents one article as a scrolling page. The page has a parallax header image with a mirrored
 * reflection, a byline, a WebView body, tags, an optional feature card, an author card, two
 * comment previews, related rows and an ad. It starts from the News in its arguments and fills
 * what it can through initData and setData. getSingleNews then fetches the full SingleNews, which
 * redraws the page, records the read locally and builds the related rows after a short delay. Text
 * size and day/night style are stored through API and applied to both native views and the page's
 * own javascript functions, so they are re-sent once the page finishes loading. A single Rebound
 * spring opens and closes the settings panel: end value 1 means shown and 0 means hidden.
 */
package com.jalridex.tnl.Fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.json.JsonTool;
import com.jalridex.olislibrary_v3.tool.GlobalTimeTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.JJLog;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.olislibrary_v3.view.ScrollView.OlisScrollView;
import com.jalridex.olislibrary_v3.view.ViewPager.DisableSwipeViewPager;
import com.jalridex.tnl.API;
import com.jalridex.tnl.Adapter.FeedRecyclerAdapter;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Author;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.Model.SingleNews;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.ORM.AUTHORORM;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;
import com.jalridex.tnl.Tool.ParseTool;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailFragment extends OlisFragment {

    @Bind(R.id.Back)
    View mBack;
    @Bind(R.id.SystemBar)
    View mSystemBar;
    @Bind(R.id.Navigation)
    View Navigation;
    @Bind(R.id.NavStar)
    View mNavStar;
    @Bind(R.id.ImageLayout)
    RelativeLayout mImageLayout;
    @Bind(R.id.Image)
    ImageView mImage;
    @Bind(R.id.ReflectImageLayout)
    RelativeLayout mReflectImageLayout;
    @Bind(R.id.ReflectImage)
    ImageView mReflectImage;
    @Bind(R.id.ReflectImageMask)
    View mReflectImageMask;
    @Bind(R.id.ReflectImageMaskBottom)
    View mReflectImageMaskBottom;
    @Bind(R.id.OlisScrollView)
    OlisScrollView mOlisScrollView;
    @Bind(R.id.Title)
    TextView mTitle;
    @Bind(R.id.PushTime)
    TextView mPushTime;
    @Bind(R.id.PushFrom)
    TextView mPushFrom;
    @Bind(R.id.WhyYouToKnowLayout)
    LinearLayout mWhyYouToKnowLayout;
    @Bind(R.id.WhyYouToKnow)
    TextView mWhyYouToKnow;
    @Bind(R.id.ProgressBar)
    View mProgressBar;
    @Bind(R.id.WebViewLayout)
    View mWebViewLayout;
    @Bind(R.id.Sponsor)
    View mSponsor;
    @Bind(R.id.WebView)
    WebView mWebView;
    @Bind(R.id.TagLayout)
    LinearLayout mTagLayout;
    @Bind(R.id.Tag)
    TextView mTag;
    @Bind(R.id.ProjectLayout)
    RelativeLayout mProjectLayout;
    @Bind(R.id.ProjectCover)
    ImageView mProjectCover;
    @Bind(R.id.ProjectMask)
    ImageView mProjectMask;
    @Bind(R.id.ProjectTitle)
    TextView mProjectTitle;
    @Bind(R.id.Author)
    TextView mAuthor;
    @Bind(R.id.AuthorIcon)
    ImageView mAuthorIcon;
    @Bind(R.id.AuthorName)
    TextView mAuthorName;
    @Bind(R.id.AuthorInfo)
    TextView mAuthorInfo;
    @Bind(R.id.Subscribe)
    TextView mSubscribe;
    @Bind(R.id.ArticleMsg)
    TextView mArticleMsg;
    @Bind(R.id.ArticleMsgLayout1)
    View mArticleMsgLayout1;
    @Bind(R.id.ArticleMsgIcon1)
    ImageView mArticleMsgIcon1;
    @Bind(R.id.ArticleMsgAuthor1)
    TextView mArticleMsgAuthor1;
    @Bind(R.id.ArticleMsgContent1)
    TextView mArticleMsgContent1;
    @Bind(R.id.ArticleMsgLine)
    View mArticleMsgLine;
    @Bind(R.id.ArticleMsgLayout2)
    View mArticleMsgLayout2;
    @Bind(R.id.ArticleMsgIcon2)
    ImageView mArticleMsgIcon2;
    @Bind(R.id.ArticleMsgAuthor2)
    TextView mArticleMsgAuthor2;
    @Bind(R.id.ArticleMsgContent2)
    TextView mArticleMsgContent2;
    @Bind(R.id.ArticleMsgMore)
    TextView mArticleMsgMore;
    @Bind(R.id.AlsoLikeTitleLayout)
    View mAlsoLikeTitleLayout;
    @Bind(R.id.AlsoLikeTitle)
    TextView mAlsoLikeTitle;
    @Bind(R.id.AlsoLikeLayout)
    LinearLayout mAlsoLikeLayout;
    @Bind(R.id.TextSizeLayout)
    RelativeLayout mTextSizeLayout;
    @Bind(R.id.TextSizeContent)
    LinearLayout mTextSizeContent;
    @Bind(R.id.TextSizeNavigation)
    View mTextSizeNavigation;
    @Bind(R.id.SeekBar)
    SeekBar mSeekBar;
    @Bind(R.id.ADView)
    PublisherAdView mADView;
    /**
     * Entries are Auto, Day and Night, at indexes 0, 1 and 2. These are the same numbers as the
     * stored style, and setTextSizeStyle(int) uses the style as an index into this list.
     */
    @Bind({R.id.TextSizeAuto, R.id.TextSizeDay, R.id.TextSizeNight})
    List<View> TextSizeList;

    /**
     * Root of the inflated layout. It is kept so that day_mode and night_mode can recolour the
     * whole page background, not just the bound views.
     */
    private View view;

    /**
     * True when this opening should count as a read. onCreate defaults it to true when the
     * argument is absent. saveNewsToORM clears it after the first save, so a later redraw does not
     * count the same article again.
     */
    public boolean isORM;

    /**
     * Article from the arguments. It may be a News built from an id alone, as handleUri does,
     * until the full article arrives.
     */
    private News news;
    /**
     * Full article from the server, or null until getSingleNews succeeds. Several click handlers
     * treat null as "not loaded" and show the no-internet dialog instead of acting.
     */
    private SingleNews singleNews;

    /**
     * Holders for the related rows created by setAlsoLike. They are kept so that a later switch
     * between day and night mode can recolour rows that already exist.
     */
    private final ArrayList<FeedRecyclerAdapter.ViewHolder> AlsoLikeList = new ArrayList<>();

    private Spring TextSizeSpring;
    /**
     * Last applied size from 1 to 5, or -1 before setTextSize has run.
     */
    private int TextSize = -1;
    /**
     * Stored style: 0 is automatic by hour, 1 is day, 2 is night.
     */
    private int TextSizeStyle;
    /**
     * Resolved mode. It defaults to day, is updated by initIsDayMode, day_mode and night_mode, and
     * is read when choosing the WebView background and when colouring new related rows.
     */
    private boolean isDayMode = true;

    /**
     * Pager that hosts this page, if any. While the settings panel is open, its swipe is disabled.
     * The field is set only through the three-argument newInstance and is not kept in the
     * arguments, so a fragment recreated from its arguments has no pager and skips the swipe
     * toggle.
     */
    private DisableSwipeViewPager mNewsViewPager;

    /**
     * Builds on the one-argument factory and adds isORM to the same bundle. The pager is attached
     * as a plain field rather than an argument.
     */
    public static NewsDetailFragment newInstance(News news, boolean isORM, DisableSwipeViewPager mNewsViewPager) {
        NewsDetailFragment fragment = newInstance(news);
        fragment.getArguments().putBoolean("isORM", isORM);
        fragment.mNewsViewPager = mNewsViewPager;
        return fragment;
    }

    /**
     * Only the article goes into the arguments. onCreate then reads isORM with a default of true,
     * so fragments created here count as reads.
     */
    public static NewsDetailFragment newInstance(News news) {
        Bundle args = new Bundle();

        args.putParcelable("news", news);

        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Resumes the ad and the WebView. This pairs with onPause, which pauses both.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mADView != null) mADView.resume();
        resumeWebView();
    }

    /**
     * Reads the arguments before onCreateView uses news and isORM. Without arguments, both fields
     * keep their defaults: null and false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            news = getArguments().getParcelable("news");
            isORM = getArguments().getBoolean("isORM", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_detail, container, false);

        // Slides the page in from the right edge over 200 ms, but only when this fragment is
        // nested in a parent and counts as a read.
        if (isORM && getParentFragment() != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", OlisNumber.getScreenWidth(), 0).setDuration(200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }

        // Binding must come before any use of the @Bind fields below. From this line until
        // onDestroyView, those fields refer to views in this layout.
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        // The system bar spacer is given the status bar height, so the content below it starts
        // under the status bar.
        mSystemBar.getLayoutParams().height = MainActivity.StatusBarHeight;

        // Without an article the whole page is hidden. The init calls below still run; initAD and
        // the style setup do not depend on news, and the rest check news themselves.
        if (news == null) view.setVisibility(View.GONE);

        // Order matters here. initIsDayMode must run before initData, because initWebView picks
        // the page background from isDayMode. setTextSizeStyle runs last so the stored size and
        // style apply once every view and the WebView are set up.
        initAD();
        initIsDayMode();
        initLike();
        initData();
        getSingleNews();
        getArticleMsg();
        setTextSizeStyle();

        // The seek bar width adds 88 units to a base that depends on the domain. The
        // "international" domain gives 362 + 88 = 450 units; any other gives 392 + 88 = 480. getPX
        // converts the total to pixels.
        if ("international".equals(NewAPI.getDomain(getActivity()))) {
            mSeekBar.getLayoutParams().width = OlisNumber.getPX(362 + 88);
        } else {
            mSeekBar.getLayoutParams().width = OlisNumber.getPX(392 + 88);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mADView != null) mADView.pause();
        pauseWebView();
    }

    public void resumeWebView() {
        if (mWebView != null) mWebView.onResume();
    }

    public void pauseWebView() {
        if (mWebView != null) mWebView.onPause();
    }

    /**
     * The ad and the WebView are torn down before unbind. mWebView is nulled explicitly because
     * setData, its posted runnable and setTextSizeStyle all use mWebView == null as the sign that
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mADView != null) {
            mADView.destroy();
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        ButterKnife.unbind(this);
    }

    /**
     * Requests an ad as soon as the view exists. When loading fails, the ad view is hidden so no
     * empty slot stays on the page; the null check covers a failure that arrives after unbind.
     */
    private void initAD() {
        mADView.loadAd(new PublisherAdRequest.Builder().build());
        mADView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (mADView != null) mADView.setVisibility(View.GONE);
                JJLog.e("ADView", "onAdFailedToLoad " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                JJLog.e("ADView", "onAdLoaded");
            }
        });
    }

    private void initIsDayMode() {
        // Resolves the stored style to a mode before any page is loaded. Style 0 uses the first
        // two characters of the current time as the hour: 06 to 17 is day, anything else is night,
        // so "18:30" gives 18 and night. Any value other than 0, 1 or 2 leaves isDayMode
        // unchanged.
        switch (API.getTextSizeStyle(getActivity())) {
            case 0:
                int nowHour = Integer.parseInt(GlobalTimeTool.getGlobalTime_time(-1).substring(0, 2));
                if (nowHour >= 6 && nowHour < 18) {
                    isDayMode = true;
                } else {
                    isDayMode = false;
                }
                break;
            case 1:
                isDayMode = true;
                break;
            case 2:
                isDayMode = false;
                break;
        }
    }

    /**
     * Shows what the argument News already holds. The body is drawn straight away only if it
     * carries post_content; otherwise the body waits for the fetched article. The settings panel
     * is sized and wired only when news is present.
     */
    private void initData() {
        if (news != null) {

            // Rotating the reflection 180 degrees around the X axis mirrors the header image
            // vertically.
            mReflectImage.setRotationX(180);
            ImageTool.LoadImage(mImage, ParseTool.parsePicURL(news.pic_url, 500), true);
            mTitle.setText(news.title);
            if (!JAVATool.isStringEmpty(news.post_content)) {
                setData(news);
            }

            // The panel is 470 units tall plus the status bar, and its navigation strip is 88
            // units plus the status bar. initSpring shifts the panel up by the same 470 units plus
            // status bar to start it hidden.
            mTextSizeContent.getLayoutParams().height = OlisNumber.getPX(470) + MainActivity.StatusBarHeight;
            mTextSizeNavigation.getLayoutParams().height = OlisNumber.getPX(88) + MainActivity.StatusBarHeight;
            // The thumb is decoded from resources and scaled to a 56 by 56 unit square. The
            // 42-unit side padding on the next line gives the thumb room at both ends.
            mSeekBar.setThumb(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.seekbar_thumb),
                    OlisNumber.getPX(56), OlisNumber.getPX(56), true)));
            mSeekBar.setPadding(OlisNumber.getPX(42), 0, OlisNumber.getPX(42), 0);
            // Snaps a user drag to one of five steps. Each threshold sits halfway between two
            // steps; for example, progress 40 is at least 38, so it snaps to 50 and size 3. Only
            // changes made by the user are handled. The setProgress calls here and in setTextSize
            // arrive with fromUser false, so they do not loop back.
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (progress >= 88) {
                            mSeekBar.setProgress(100);
                            setTextSize(5);
                            if (singleNews != null)
                                FlurryTool.sendEvent("字體大小", "5", "id:" + singleNews.id + ", title:" + singleNews.title);
                        } else if (progress >= 63) {
                            mSeekBar.setProgress(75);
                            setTextSize(4);
                            if (singleNews != null)
                                FlurryTool.sendEvent("字體大小", "4", "id:" + singleNews.id + ", title:" + singleNews.title);
                        } else if (progress >= 38) {
                            mSeekBar.setProgress(50);
                            setTextSize(3);
                            if (singleNews != null)
                                FlurryTool.sendEvent("字體大小", "3", "id:" + singleNews.id + ", title:" + singleNews.title);
                        } else if (progress >= 13) {
                            mSeekBar.setProgress(25);
                            setTextSize(2);
                            if (singleNews != null)
                                FlurryTool.sendEvent("字體大小", "2", "id:" + singleNews.id + ", title:" + singleNews.title);
                        } else {
                            mSeekBar.setProgress(0);
                            setTextSize(1);
                            if (singleNews != null)
                                FlurryTool.sendEvent("字體大小", "1", "id:" + singleNews.id + ", title:" + singleNews.title);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            setOnScrollListener();

            initSpring();

        }
    }

    /**
     * Scrolling moves the header image and its reflection up at three quarters of the scroll
     * offset; an offset of 100 shifts them by -75. The system bar and navigation are selected
     * whenever the page is scrolled away from the top, that is when t > 0.
     */
    private void setOnScrollListener() {
        mOlisScrollView.setOnScrollListener(new OlisScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (isAdded() && mImageLayout != null) {
                    mImageLayout.setTranslationY(-t * 3 / 4);
                    mReflectImageLayout.setTranslationY(-t * 3 / 4);
                    mSystemBar.setSelected(t > 0);
                    Navigation.setSelected(t > 0);
                }
            }
        });
    }

    /**
     * Places the settings panel above the screen by its full height. The layout is hidden in a
     * posted runnable, so the panel is laid out once while visible; onSpringUpdate later reads
     * mTextSizeContent.getHeight().
     */
    private void initSpring() {
        mTextSizeContent.setTranslationY(-OlisNumber.getPX(470) - MainActivity.StatusBarHeight);
        mTextSizeContent.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && mTextSizeLayout != null)
                    mTextSizeLayout.setVisibility(View.GONE);
            }
        });

        // The spring uses tension 40 and friction 6. Overshoot clamping, set below, stops the
        // panel at its end position instead of letting it bounce past.
        TextSizeSpring = SpringSystem.create().createSpring();
        TextSizeSpring.setSpringConfig(
                SpringConfig.fromOrigamiTensionAndFriction(40, 6));
        TextSizeSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if (isAdded()) {
                    double value = spring.getCurrentValue();
                    // Maps the spring value to an offset: 0 gives -height (hidden above) and 1
                    // gives 0 (in place). A 500 px panel at value 0.5 sits at -250.
                    float translationY = (float) SpringUtil
                            .mapValueFromRangeToRange(value, 0, 1,
                                    -mTextSizeContent.getHeight(), 0);
                    mTextSizeContent.setTranslationY(translationY);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                // The layout is hidden only after a close has finished, so the panel's slide
                // upward stays visible until it ends.
                if (isAdded() && spring.getEndValue() == 0) {
                    mTextSizeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
                super.onSpringEndStateChange(spring);
                if (isAdded()) {
                    // The layout is shown as soon as the target becomes 1, before the spring
                    // moves, so the slide down can be seen. The pager's swipe stays disabled for
                    // as long as the target is 1.
                    if (spring.getEndValue() == 1) {
                        mTextSizeLayout.setVisibility(View.VISIBLE);
                    }
                    if (mNewsViewPager != null)
                        mNewsViewPager.setEnableSwipe(spring.getEndValue() != 1);
                }
            }
        });
        TextSizeSpring.setOvershootClampingEnabled(true);
    }

    /**
     * Fetches the full article by id. Gson maps the response onto SingleNews, then the subscribe
     * button and the page are refreshed. Only success is handled, so after a failed request
     * singleNews stays null.
     */
    private void getSingleNews() {
        if (news != null && !JAVATool.isStringEmpty(news.id)) {
            NewAPI.GetSingleNews(getActivity(), news.id, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (isAdded() && response != null) {
                        singleNews = new Gson().fromJson(response.toString(), SingleNews.class);
                        initSubscribe();
                        setSingleNewsLayout();
                    }
                }

            });
        }
    }

    /**
     * Loads comment previews only while a connection is available, and proceeds only when
     * JAVATool.isJsonCode500 accepts the response.
     */
    private void getArticleMsg() {
        if (news != null && !JAVATool.isStringEmpty(news.id) && MainActivity.mInternetTool.isInternetConnection()) {
            API.GetArticleMsg(news.id, new JsonTool.OnJsonSuccessListener() {

                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    if (isAdded() && JAVATool.isJsonCode500(response) && mArticleMsgMore != null) {
                        JSONArray dataJSPA = response.optJSONArray("data");
                        // With no entries, both preview rows and the divider are hidden and the
                        // more-button label changes. With one entry, only row 1 is filled. With
                        // two or more, rows 1 and 2 are filled and any further entries are
                        // ignored.
                        if (dataJSPA == null || dataJSPA.length() == 0) {
                            mArticleMsgMore.setText("立即前往評論");
                            mArticleMsgLayout1.setVisibility(View.GONE);
                            mArticleMsgLine.setVisibility(View.GONE);
                            mArticleMsgLayout2.setVisibility(View.GONE);
                        } else {
                            mArticleMsgMore.setText("觀看更多評論");
                            if (dataJSPA.length() > 0) {
                                mArticleMsgLayout1.setVisibility(View.VISIBLE);
                                JSONObject jsobj = dataJSPA.getJSONObject(0);
                                ImageTool.LoadImage(mArticleMsgIcon1, jsobj.optString("head_image"), true);
                                // The byline is the name, a space, then create_time with every
                                // dash turned into a slash, so "a-b-c" becomes "a/b/c".
                                mArticleMsgAuthor1.setText(jsobj.optString("name") + " " + jsobj.optString("create_time").replace("-", "/"));
                                mArticleMsgContent1.setText(jsobj.optString("content"));
                            }
                            if (dataJSPA.length() > 1) {
                                mArticleMsgLine.setVisibility(View.VISIBLE);
                                mArticleMsgLayout2.setVisibility(View.VISIBLE);
                                JSONObject jsobj = dataJSPA.getJSONObject(1);
                                ImageTool.LoadImage(mArticleMsgIcon2, jsobj.optString("head_image"), true);
                                mArticleMsgAuthor2.setText(jsobj.optString("name") + " " + jsobj.optString("create_time").replace("-", "/"));
                                mArticleMsgContent2.setText(jsobj.optString("content"));
                            }
                        }
                    }
                }

            });
        }
    }

    /**
     * Runs when the fetched article arrives and returns early if the views are already unbound.
     * The read is recorded before drawing, and author_display_name is copied from the nested
     * author because setData reads the flat News field for the byline.
     */
    private void setSingleNewsLayout() {
        if (singleNews != null && mImage != null && mTitle != null && mPushTime != null) {

            saveNewsToORM();

            singleNews.author_display_name = singleNews.author.display_name;

            setData(singleNews);

            // A page the pager makes again loads its article again: only the latest answer's run sets up the rows.
            final SingleNews postedNews = singleNews;
            // A Handler created here posts to the looper of the thread that runs this callback.
            // The related rows are built 300 ms later, only if the article has not changed in the
            // meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (singleNews == postedNews) setAlsoLike(singleNews);
                }
            }, 300);
        }
    }

    /**
     * Records the read once per fragment, and only when the article has loaded, isORM is set and
     * the activity is not in its intro. Each recorded read bumps the ad counter and logs the view.
     */
    public void saveNewsToORM() {
        if (singleNews != null && isORM && !((MainActivity) getActivity()).isIntro) {
            ADCounter();
            FlurryTool.sendView("新聞內頁");
            FlurryTool.sendEvent("新聞內頁", "id:" + singleNews.id + ", title:" + singleNews.title, "");
            // Looks up the local row by the argument's id. A new row is saved from the full
            // article; an existing one gets a fresh orderTime and is saved again.
            List<NEWSORM> NEWSORMList = NEWSORM.find(NEWSORM.class, "newsid = ?", news.id);
            if (NEWSORMList.isEmpty()) {
                new NEWSORM(singleNews).save();
            } else {
                NEWSORM mNEWSORM = NEWSORMList.get(0);
                mNEWSORM.orderTime = GlobalTimeTool.getGlobalTime(-1);
                mNEWSORM.save();
            }
            isORM = false;
        }
    }

    /**
     * Counts article reads within a rolling 24-hour window stored in preferences, then tells the
     * home page fragment, if it is found by its class-name tag, that its data changed.
     */
    private void ADCounter() {
        Date today = GlobalTimeTool.getGlobalTimeDate(-1);
        // When ad_date is missing, the default is the current time, so parsing still works. The
        // contains check on the next line is what tells a first run apart from a recent window.
        Date ad_date = GlobalTimeTool.getGlobalTimeDate(JAVATool.getRecord(getActivity()).getString("ad_date", GlobalTimeTool.getGlobalTime(today.getTime())));
        // 24 * 3600 * 1000 is 86,400,000 ms and fits in an int. A window that started 10 hours ago
        // with a counter of 4 moves to 5; one that started 25 hours ago restarts.
        if (today.getTime() - ad_date.getTime() < 24 * 3600 * 1000 && JAVATool.getRecord(getActivity()).contains("ad_date")) {
            JAVATool.getRecordEditor(getActivity()).putInt("ad_counter", JAVATool.getRecord(getActivity()).getInt("ad_counter", 0) + 1).apply();
        } else {
            // Starting a new window sets the counter to 1, resets ad_order to 0 and stamps ad_date
            // with the current time, all in one apply.
            JAVATool.getRecordEditor(getActivity()).putInt("ad_counter", 1).putInt("ad_order", 0).putString("ad_date", GlobalTimeTool.getGlobalTime(today.getTime())).apply();
        }
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if (fragment != null) {
            ((MainFragment) fragment).HomePageNotifyDataChanged();
        }
    }

    /**
     * Draws an article into the page. It is called with the argument News and again with the
     * fetched SingleNews, so every step has to work for both. It does nothing once the WebView is
     * gone.
     */
    private void setData(final News news) {
        if (isAdded() && mWebView != null) {
            ImageTool.LoadImage(mImage, ParseTool.parsePicURL(news.pic_url, 500));
            mTitle.setText(news.title);
            // If post_date has more than two space-separated parts, only the author is shown.
            // Otherwise the label and the first part follow the author, with dashes turned into
            // slashes; "a-b-c d" shows "a/b/c".
            if (news.post_date.split(" ").length > 2) {
                mPushTime.setText(news.author_display_name);
            } else {
                mPushTime.setText(news.author_display_name + " 發表於 " + news.post_date.split(" ")[0].replace("-", "/"));
            }

            // The excerpt box and the reflection are hidden for an empty excerpt or a review
            // category. They are shown only for a news category. Any other category with an
            // excerpt leaves their visibility as it was.
            if (JAVATool.isStringEmpty(news.post_excerpt) || news.category_type.contains("review")) {
                mWhyYouToKnowLayout.setVisibility(View.GONE);
                mReflectImageLayout.setVisibility(View.GONE);
            } else {
                if (news.category_type.contains("news")) {
                    mWhyYouToKnowLayout.setVisibility(View.VISIBLE);
                    mReflectImageLayout.setVisibility(View.VISIBLE);
                    mWhyYouToKnow.setText(news.post_excerpt);
                    // The mask heights are set after layout so the excerpt box has a real height.
                    // For a box of H px, the top mask is H plus 14 units and the bottom mask is
                    // 568 units minus that sum.
                    mWhyYouToKnow.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && mWebView != null) {
                                mReflectImageMask.getLayoutParams().height = mWhyYouToKnowLayout.getHeight() + OlisNumber.getPX(14);
                                mReflectImageMask.requestLayout();
                                mReflectImageMaskBottom.getLayoutParams().height = OlisNumber.getPX(568) - mReflectImageMask.getLayoutParams().height;
                                mReflectImageMaskBottom.requestLayout();
                                ImageTool.LoadImage(mReflectImage, ParseTool.parsePicURL(news.pic_url, 500), true);
                            }
                        }
                    });
                }
            }
            // A feature card appears only when the article has one. Tapping it opens the feature's
            // url in the web dialog.
            if (news.feature != null) {
                mProjectLayout.setVisibility(View.VISIBLE);
                ImageTool.LoadCircleImage(mProjectCover, news.feature.cover, OlisNumber.getPX(8));
                mProjectTitle.setText(news.feature.name);
                mProjectLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        API.showWebViewDialog(getActivity(), news.feature.url);
                    }
                });
            } else {
                mProjectLayout.setVisibility(View.GONE);
            }

            // initWebView reads the field news for its id, excerpt and category, not this
            // parameter. Because setData can run twice, the page can load twice, and each run adds
            // another layout listener.
            initWebView(news.post_content);

            // Tags, photo credit, author card and sponsor badge come only from the full article.
            // The sponsor badge is shown here but never hidden.
            if (news instanceof SingleNews) {

                setTag((SingleNews) news);
                // Strips three credit prefix variants from the text and trims what remains.
                mPushFrom.setText(((SingleNews) news).pic_credit.replace("Photo Credit:", "").replace("Photo Credit : ", "").replace("圖片來源：", "").trim());

                mAuthorName.setText(((SingleNews) news).author.display_name);
                mAuthorInfo.setText(((SingleNews) news).author.pure_introduction);

                ImageTool.LoadImage(mAuthorIcon, ((SingleNews) news).author.avatar_url, true);

                if (((SingleNews) news).is_sponsor)
                    mSponsor.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * JavaScript is enabled because size and mode are applied by calling the page's own functions.
     * File access is turned off.
     */
    private void initWebView(final String post_content) {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(false);

        mWebView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Once the WebView's bottom grows past 100 px, the tag row's top margin is dropped
                // to 0. Layout is requested again only when the margin was still positive.
                if (bottom > 100 && bottom > oldBottom && mTagLayout != null) {
                    if (((LinearLayout.LayoutParams) mTagLayout.getLayoutParams()).topMargin > 0) {
                        ((LinearLayout.LayoutParams) mTagLayout.getLayoutParams()).topMargin = 0;
                        mTagLayout.requestLayout();
                    }
                }
            }
        });

        // Both overrides hand the link to handleUri and return true, so the WebView never
        // navigates away from the article itself. The request-based overload is the one used from
        // API 24; older platforms use the String version.
        mWebView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            @TargetApi(24)
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                handleUri(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                handleUri(uri);
                return true;
            }

            // The page's font and mode functions exist only after it has loaded, so size and style
            // are applied again here before the page is revealed and the spinner is hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTextSizeStyle();
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                if (mWebViewLayout != null) mWebViewLayout.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());

        // A plain article, meaning one with no excerpt or in the review category, gets a 40-unit
        // top inset and a background in the current mode's colour. A news article with an excerpt
        // gets a transparent background.
        if (JAVATool.isStringEmpty(news.post_excerpt) || news.category_type.contains("review")) {
            mWebView.setPadding(0, OlisNumber.getPX(40), 0, 0);
            if (isDayMode) {
                mWebView.setBackgroundColor(0xffffffff);
            } else {
                mWebView.setBackgroundColor(0xff333333);
            }
        } else {
            if (news.category_type.contains("news")) {
                mWebView.setBackgroundColor(0x00000000);
            }
        }

        // Online, the page is loaded from the server by id. Offline, it is built from the stored
        // css and js plus post_content, and the related-articles title is hidden.
        if (MainActivity.mInternetTool.isInternetConnection()) {
            mWebView.loadUrl("http://app.site.example:8888//Article/web/" + news.id);
        } else {
            // The asset base URL lets the jquery and flowtype script tags load from the app's
            // assets. Stored css and js default to empty when absent.
            String url = "<HTML><HEAD><style>" + JAVATool.getRecord(getActivity()).getString("css", "") + "</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><script src=\"file:///android_asset/jquery.min.js\" type=\"text/javascript\"></script><script src=\"file:///android_asset/flowtype.min.js\" type=\"text/javascript\"></script><script type=\"text/javascript\">" + JAVATool.getRecord(getActivity()).getString("js", "") + "</script></HEAD><body>";
            mWebView.loadDataWithBaseURL("file:///android_asset/", url + post_content + "</body></HTML>", "text/html", "UTF-8", "");
            mAlsoLikeTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a link tapped inside the article in one of three ways. A Facebook link carrying
     * return_params opens the embedded href. A link to a site post opens another detail page. Any
     * other link opens in the web dialog.
     */
    private void handleUri(String url) {
        if (url.contains("facebook") && url.contains("return_params")) {
            try {
                String return_params = URLDecoder.decode(url, "UTF-8");
                // After URL decoding, takes the text that follows "href":" (an 8-character marker)
                // up to the next quote, so {"href":"X"} yields X.
                return_params = return_params.substring(return_params.indexOf("\"href\":\"") + 8);
                return_params = return_params.substring(0, return_params.indexOf("\""));
                API.showWebViewDialog(getActivity(), return_params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (url.contains("http://www.site.example/post/")) {
            // Takes the path after the post prefix and keeps it up to the first slash, so
            // "123/slug" gives "123" and "123" stays "123". The id opens a new detail page.
            String content = url.substring("http://www.site.example/post/".length());
            String newsid = content.indexOf("/") < 0 ? content : content.substring(0, content.indexOf("/"));
            ((MainActivity) getActivity()).addFragment(NewsDetailFragment.newInstance(new News(newsid)), NewsDetailFragment.class.getName());
        } else {
            API.showWebViewDialog(getActivity(), url);
        }
    }

    private void setTag(SingleNews singleNews) {
        // An empty tag array hides the whole tag row.
        if (singleNews.tags.length == 0) {
            mTagLayout.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (int i = 0; i < singleNews.tags.length; i++) {
                // Tags are joined with "・", and each span covers only its own tag's characters.
                // For ["a", "bc"] the text is "a・bc", with spans at [0,1) and [2,4).
                if (i != 0) sb.append("・");
                final String tag = singleNews.tags[i];
                sb.append(tag);
                sb.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xff40d0fb);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View v) {
                        // While mTag's view tag is "1", tapping a span does not navigate, leaving
                        // the view's own click in Tag() to expand it first.
                        if (!String.valueOf(mTag.getTag()).equals("1")) {
                            ((MainActivity) getActivity()).addFragment(TagFragment.newInstance(tag), TagFragment.class.getName());
                        }
                    }
                }, sb.length() - tag.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTag.setTextColor(0xff40d0fb);
            // LinkMovementMethod is what lets the ClickableSpans receive taps. Setting the text as
            // SPANNABLE keeps the spans on it.
            mTag.setMovementMethod(LinkMovementMethod.getInstance());
            mTag.setText(sb, TextView.BufferType.SPANNABLE);
        }
    }

    @OnClick(R.id.Tag)
    public void Tag() {
        // Acts only while the view tag is 1. It expands the tag row to multiple lines and sets the
        // tag to 100, so later span taps open the tag page.
        if (Integer.valueOf(String.valueOf(mTag.getTag())) == 1) {
            if (singleNews != null)
                FlurryTool.sendEvent("tag", "展開", "id:" + singleNews.id + ", title:" + singleNews.title);
            mTag.setSingleLine(false);
            mTag.setTag(100);
            mTag.setEllipsize(null);
        }
    }

    @OnClick(R.id.ArticleMsgMore)
    public void ArticleMsgMore() {
        // Opens the comment page for this article. Offline, the no-internet dialog is shown
        // instead.
        if (MainActivity.mInternetTool.isInternetConnection()) {
            if (singleNews != null)
                FlurryTool.sendEvent("新聞評論", "id:" + singleNews.id + ", title:" + singleNews.title, "");
            String url = "http://app.site.example:8888/Disqus/index/" + news.id;
            final String finalUrl = url;
            // If checkLogined returns true, the page opens at once with the user's parameters.
            // Otherwise it is left to the two callbacks handed over: the first opens the page with
            // the parameters, the second without them.
            if (API.checkLogined(getActivity(), "發表評論", new JsonTool.OnJsonSuccessListener() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    String url = finalUrl + "?user_id=" + JAVATool.getUidx(getActivity()) +
                            "&username=" + encodeParam(JAVATool.getName(getActivity())) +
                            "&email=" + encodeParam(JAVATool.getEmail(getActivity())) +
                            "&avatar=" + ImageTool.getFBImageUrl(JAVATool.getFBID(getActivity()), 300, 300);
                    API.showWebViewDialog(getActivity(), url, "評論");
                }
            }, new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    API.showWebViewDialog(getActivity(), finalUrl, "評論");
                }
            })) {
                url += "?user_id=" + JAVATool.getUidx(getActivity()) +
                        "&username=" + encodeParam(JAVATool.getName(getActivity())) +
                        "&email=" + encodeParam(JAVATool.getEmail(getActivity())) +
                        "&avatar=" + ImageTool.getFBImageUrl(JAVATool.getFBID(getActivity()), 300, 300);
                API.showWebViewDialog(getActivity(), url, "評論");
            }
        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Escapes only %, &, + and space. % is replaced first so the escapes added after it are not
     * escaped again, which turns "a b&c" into "a%20b%26c". String.valueOf turns a null value into
     * "null".
     */
    private static String encodeParam(String value) {
        return String.valueOf(value).replace("%", "%25").replace("&", "%26").replace("+", "%2B").replace(" ", "%20");
    }

    /**
     * Appends one feed row per related article to mAlsoLikeLayout. Each holder is kept in
     * AlsoLikeList and coloured for the current mode; an empty or missing list hides the section
     * title.
     */
    private void setAlsoLike(final SingleNews singleNews) {
        if (isAdded()) {
            if (singleNews.also_likes != null && !singleNews.also_likes.isEmpty()) {

                LayoutInflater inflater = LayoutInflater.from(getActivity());

                for (final News news : singleNews.also_likes) {
                    // If the layout is unbound partway through, for example after onDestroyView,
                    // the method returns and leaves the remaining articles unbuilt.
                    if (mAlsoLikeLayout != null) {
                        // init() runs before any of the article's fields are read for display.
                        news.init();

                        View view = inflater.inflate(R.layout.item_main2, mAlsoLikeLayout, false);
                        mAlsoLikeLayout.addView(view);

                        FeedRecyclerAdapter.ViewHolder holder = new FeedRecyclerAdapter.ViewHolder(getActivity(), view);
                        AlsoLikeList.add(holder);

                        holder.mHeader.setVisibility(View.GONE);
                        holder.mFeed.setVisibility(View.VISIBLE);

                        holder.mProgressBar.setVisibility(View.GONE);

                        holder.mImage.setImageResource(R.color.DefaultImageColor);
                        ImageTool.LoadImage(holder.mImage, news.pic_url);
                        holder.mPlay.setVisibility(news.category_type.contains("video") ? View.VISIBLE : View.GONE);

                        holder.mTitle.setText(news.title);
                        holder.mAuthor.setText(news.author_display_name);
                        holder.mPush.setText(news.social_total_count);
                        holder.mTime.setText(news.post_date);

                        if (news.is_sponsor) {
                            holder.mSponsor.setVisibility(View.VISIBLE);
                            holder.view.setSelected(true);
                        } else {
                            holder.mSponsor.setVisibility(View.GONE);
                            holder.view.setSelected(false);
                        }

                        if (isDayMode) {
                            AlsoLike_day_mode(holder);
                        } else {
                            AlsoLike_night_mode(holder);
                        }

                        // Tapping a row opens that related article, and tapping its author opens
                        // an author built from that row. Both events log the id and title of the
                        // article on screen, not of the row.
                        holder.view.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                FlurryTool.sendEvent("你可能也喜歡", "新聞", "id:" + singleNews.id + ", title:" + singleNews.title);
                                ((MainActivity) getActivity()).addFragment(NewsDetailFragment.newInstance(news), NewsDetailFragment.class.getName());
                            }
                        });
                        holder.mAuthor.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                FlurryTool.sendEvent("你可能也喜歡", "作者", "id:" + singleNews.id + ", title:" + singleNews.title);
                                ((MainActivity) getActivity()).addFragment(AuthorDetailFragment.newInstance(new Author(news)), AuthorDetailFragment.class.getName());
                            }
                        });
                    } else {
                        return;
                    }
                }

            } else {
                mAlsoLikeTitleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Day colours for one related row. They are applied when the row is created and by day_mode to
     * every kept row.
     */
    private void AlsoLike_day_mode(FeedRecyclerAdapter.ViewHolder holder) {
        holder.mFeed.setBackgroundColor(0xffffffff);
        holder.mTitle.setTextColor(0xff333333);
        holder.mPush.setTextColor(0xffc3c3c3);
        holder.mTime.setTextColor(0xffc3c3c3);
        holder.mSponsor.setBackgroundColor(0xffffffff);
        holder.mImageLayout.setBackgroundResource(R.drawable.feed_sponsor_selector);
        holder.mAuthorLayout.setBackgroundResource(R.drawable.feed_sponsor_selector);
        holder.mTitle.setBackgroundResource(R.drawable.feed_sponsor_selector);
    }

    /**
     * Night colours for one related row. They are applied when the row is created and by
     * night_mode to every kept row.
     */
    private void AlsoLike_night_mode(FeedRecyclerAdapter.ViewHolder holder) {
        holder.mFeed.setBackgroundColor(0xff333333);
        holder.mTitle.setTextColor(0xffededed);
        holder.mPush.setTextColor(0xffededed);
        holder.mTime.setTextColor(0xffededed);
        holder.mSponsor.setBackgroundColor(0xff333333);
        holder.mImageLayout.setBackgroundResource(R.drawable.feed_sponsor_night_selector);
        holder.mAuthorLayout.setBackgroundResource(R.drawable.feed_sponsor_night_selector);
        holder.mTitle.setBackgroundResource(R.drawable.feed_sponsor_night_selector);
    }

    @OnClick(R.id.NavBack)
    public void NavBack() {
        // Delegates to the activity's back handling, the same path a hardware back press takes.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.NavStar)
    public void NavStar() {
        if (MainActivity.mInternetTool.isInternetConnection()) {
            // Uses the same login pattern as the comment button. The immediate path also needs the
            // article to be loaded, while the callback path runs Like() without that check.
            if (API.checkLogined(getActivity(), "收藏文章", new JsonTool.OnJsonSuccessListener() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    Like();
                }
            }) && singleNews != null) {
                Like();
            }
        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }

    private void Like() {
        // Acts only when a local row exists for the article, which saveNewsToORM creates. Without
        // that row, tapping the star does nothing.
        List<NEWSORM> NEWSORMList = NEWSORM.find(NEWSORM.class, "newsid = ?", news.id);
        if (!NEWSORMList.isEmpty()) {
            final NEWSORM mNEWSORM = NEWSORMList.get(0);
            if (mNEWSORM.isliked) {
                FlurryTool.sendEvent("新聞內頁", "取消收藏", "id:" + singleNews.id + ", title:" + singleNews.title);
                // The star flips before the request is sent. On success, unliking saves the row
                // even if the page has gone, whereas liking saves only while the fragment is still
                // added.
                mNavStar.setSelected(false);
                NewAPI.UnlikeArticle(getActivity(), mNEWSORM.newsid, new JsonTool.OnJsonSuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        mNEWSORM.isliked = false;
                        mNEWSORM.save();
                        if (isAdded() && mNavStar != null) mNavStar.setSelected(false);
                    }
                });
            } else {
                FlurryTool.sendEvent("新聞內頁", "收藏", "id:" + singleNews.id + ", title:" + singleNews.title);
                mNavStar.setSelected(true);
                NewAPI.LikeArticle(getActivity(), mNEWSORM.newsid, new JsonTool.OnJsonSuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        if (isAdded()) {
                            mNEWSORM.isliked = true;
                            mNEWSORM.save();
                            mNavStar.setSelected(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Restores the star from the saved row. If no row exists, the star keeps the layout's initial
     * state.
     */
    private void initLike() {
        if (mNavStar != null && news != null) {
            List<NEWSORM> NEWSORMList = NEWSORM.find(NEWSORM.class, "newsid = ?", news.id);
            if (!NEWSORMList.isEmpty()) {
                NEWSORM mNEWSORM = NEWSORMList.get(0);
                mNavStar.setSelected(mNEWSORM.isliked);
            }
        }
    }

    public void initSubscribe() {
        if (singleNews != null) {
            // The author counts as subscribed if a preference flag keyed by the author's nicename
            // is true, or if an AUTHORORM row exists for that nicename.
            if (!JAVATool.getRecord(getActivity()).getBoolean(singleNews.author.nicename, false)
                    && AUTHORORM.find(AUTHORORM.class, "nicename = ?", singleNews.author.nicename).isEmpty()) {
                AuthorNotSubscribed();
            } else {
                AuthorSubscribed();
            }
        }
    }

    private void AuthorSubscribed() {
        if (mSubscribe != null) {
            mSubscribe.setSelected(true);
            mSubscribe.setText("已訂閱");
            mAuthorName.requestLayout();
        }
    }

    private void AuthorNotSubscribed() {
        if (mSubscribe != null) {
            mSubscribe.setSelected(false);
            mSubscribe.setText("訂閱");
            mAuthorName.requestLayout();
        }
    }

    @OnClick(R.id.Subscribe)
    public void Subscribe() {
        if (MainActivity.mInternetTool.isInternetConnection()) {
            // The article must be loaded before any login check runs. After login, the callback
            // toggles the subscription.
            if (singleNews != null && API.checkLogined(getActivity(), "訂閱作者", new JsonTool.OnJsonSuccessListener() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    SubscribeAuthor();
                }
            })) {
                SubscribeAuthor();
            }
        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }

    private void SubscribeAuthor() {
        // The button's selected state decides the direction. The UI switches first and the request
        // follows, so both must stay in step.
        if (mSubscribe.isSelected()) {
            AuthorNotSubscribed();
            NewAPI.UnlikeAuthor(getActivity(), singleNews.author.id, singleNews.author.nicename);
        } else {
            AuthorSubscribed();
            NewAPI.LikeAuthor(getActivity(), singleNews.author.id, singleNews.author.nicename);
        }
    }

    @OnClick(R.id.NavShare)
    public void NavShare() {
        if (singleNews != null) {
            FlurryTool.sendEvent("新聞內頁", "分享", "id:" + singleNews.id + ", title:" + singleNews.title);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares the article's url, or a post link built from its id when the url is empty.
            sendIntent.putExtra(Intent.EXTRA_TEXT, singleNews.url.equals("") ? "http://www.site.example/post/" + singleNews.id : singleNews.url);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }

    @OnClick(R.id.NavCheck)
    public void NavCheck() {
        setTextSizeStyle();
        // Re-applies the stored size and style, then closes the panel.
        TextSizeSpring.setEndValue(0);
    }

    @OnClick(R.id.TextSizeAuto)
    public void TextSizeAuto() {
        // Applies style 0 and stores it; setTextSizeStyle(0) then picks day or night by the
        // current hour.
        if (singleNews != null)
            FlurryTool.sendEvent("閱讀模式", "自動", "id:" + singleNews.id + ", title:" + singleNews.title);
        setTextSizeStyle(0);
    }

    @OnClick(R.id.TextSizeDay)
    public void TextSizeDay() {
        if (singleNews != null)
            FlurryTool.sendEvent("閱讀模式", "日間", "id:" + singleNews.id + ", title:" + singleNews.title);
        setTextSizeStyle(1);
    }

    @OnClick(R.id.TextSizeNight)
    public void TextSizeNight() {
        if (singleNews != null)
            FlurryTool.sendEvent("閱讀模式", "夜間", "id:" + singleNews.id + ", title:" + singleNews.title);
        setTextSizeStyle(2);
    }

    /**
     * Applies the stored size and then the stored style. It runs from onCreateView, from
     * onPageFinished and from NavCheck, and does nothing once the view is gone.
     */
    public void setTextSizeStyle() {
        if (isAdded() && mWebView != null) {
            setTextSize(API.getTextSize(getActivity()));
            setTextSizeStyle(API.getTextSizeStyle(getActivity()));
        }
    }

    private void setTextSize(int TextSize) {
        this.TextSize = TextSize;
        // Values from 1 to 5 set the seek bar and call the page's font function. Any other value
        // changes neither, but is still stored as the current size.
        switch (TextSize) {
            case 1:
                mSeekBar.setProgress(0);
                mWebView.loadUrl("javascript:font_xs()");
                break;
            case 2:
                mSeekBar.setProgress(25);
                mWebView.loadUrl("javascript:font_s()");
                break;
            case 3:
                mSeekBar.setProgress(50);
                mWebView.loadUrl("javascript:font_m()");
                break;
            case 4:
                mSeekBar.setProgress(75);
                mWebView.loadUrl("javascript:font_l()");
                break;
            case 5:
                mSeekBar.setProgress(100);
                mWebView.loadUrl("javascript:font_xl()");
                break;
        }
        API.setTextSize(getActivity(), this.TextSize);
    }

    /**
     * TextSizeStyle must be 0, 1 or 2, because it also selects an entry of TextSizeList. Style 0
     * picks day from 06 to 17 and night otherwise, using the same hour rule as initIsDayMode.
     */
    private void setTextSizeStyle(int TextSizeStyle) {
        this.TextSizeStyle = TextSizeStyle;
        switch (TextSizeStyle) {
            case 0:
                int nowHour = Integer.parseInt(GlobalTimeTool.getGlobalTime_time(-1).substring(0, 2));
                if (nowHour >= 6 && nowHour < 18) {
                    day_mode();
                } else {
                    night_mode();
                }
                break;
            case 1:
                day_mode();
                break;
            case 2:
                night_mode();
                break;
        }
        // Clears every button's selection and then selects only the current style, so exactly one
        // of the three stays highlighted.
        for (View view : TextSizeList) view.setSelected(false);
        TextSizeList.get(TextSizeStyle).setSelected(true);
        API.setTextSizeStyle(getActivity(), this.TextSizeStyle);
    }

    private void night_mode() {
        // Updates isDayMode as well as the colours, so related rows built later by setAlsoLike
        // match the page. Rows that already exist are recoloured from AlsoLikeList.
        isDayMode = false;
        mBack.setBackgroundColor(0xff333333);
        mWebView.setBackgroundColor(0xff333333);
        mWebView.loadUrl("javascript:night_mode()");
        mReflectImageMask.setBackgroundResource(R.mipmap.news_detail_reflectimage_mask_night);
        view.setBackgroundColor(0xff333333);
        mReflectImageMaskBottom.setBackgroundColor(0xff333333);
        mAuthor.setTextColor(0xffffffff);
        mAuthorName.setTextColor(0xffffffff);
        mAuthorInfo.setTextColor(0xffffffff);
        mArticleMsg.setTextColor(0xffffffff);
        mArticleMsgAuthor1.setTextColor(0xffffffff);
        mArticleMsgContent1.setTextColor(0xffffffff);
        mArticleMsgAuthor2.setTextColor(0xffffffff);
        mArticleMsgContent2.setTextColor(0xffffffff);
        mAlsoLikeTitle.setTextColor(0xffffffff);
        for (FeedRecyclerAdapter.ViewHolder holder : AlsoLikeList) {
            AlsoLike_night_mode(holder);
        }
    }

    private void day_mode() {
        // The day counterpart of night_mode. It sets isDayMode back to true, recolours the page
        // and calls the page's day function.
        isDayMode = true;
        mBack.setBackgroundColor(0xffffffff);
        mWebView.setBackgroundColor(0xffffffff);
        mWebView.loadUrl("javascript:day_mode()");
        mReflectImageMask.setBackgroundResource(R.mipmap.news_detail_reflectimage_mask);
        view.setBackgroundColor(0xffffffff);
        mReflectImageMaskBottom.setBackgroundColor(0xffffffff);
        mAuthor.setTextColor(0xff333333);
        mAuthorName.setTextColor(0xff333333);
        mAuthorInfo.setTextColor(0xff333333);
        mArticleMsg.setTextColor(0xff333333);
        mArticleMsgAuthor1.setTextColor(0xff333333);
        mArticleMsgContent1.setTextColor(0xff333333);
        mArticleMsgAuthor2.setTextColor(0xff333333);
        mArticleMsgContent2.setTextColor(0xff333333);
        mAlsoLikeTitle.setTextColor(0xff333333);
        for (FeedRecyclerAdapter.ViewHolder holder : AlsoLikeList) {
            AlsoLike_day_mode(holder);
        }
    }

    @OnClick(R.id.NavTextSize)
    public void NavTextSize() {
        FlurryTool.sendView("調整文字設定");
        // A target of 1 triggers onSpringEndStateChange, which shows the panel layout and locks
        // the pager before the panel slides down.
        TextSizeSpring.setEndValue(1);
    }

    @OnClick(R.id.TextSizeLayout)
    public void TextSizeLayout() {
        // Closes the panel without re-reading the stored settings, unlike NavCheck.
        TextSizeSpring.setEndValue(0);
    }

    @OnClick({R.id.Author, R.id.AuthorLayout, R.id.AuthorInfo})
    public void Author() {
        // Opens the author page once the article has loaded. Before that, the no-internet dialog
        // is shown.
        if (singleNews != null) {
            ((MainActivity) getActivity()).addFragment(AuthorDetailFragment.newInstance(singleNews.author), AuthorDetailFragment.class.getName());
        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }

    @Override
    public boolean onBack() {
        // While the panel is open, back closes it and returns true to consume the press. Otherwise
        // it returns false and the caller handles back.
        if (TextSizeSpring.getEndValue() == 1) {
            NavCheck();
            return true;
        }
        return false;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the parent is being removed, this child returns an alpha animation from 1 to 1 that
        // runs as long as the parent's exit animation. Otherwise the default animation applies.
        Fragment parentFragment = getParentFragment();
        if (!enter && parentFragment != null && parentFragment.isRemoving()) {
            // Keep this child visible for as long as the parent's exit animation runs
            Animation doNothingAnim = new AlphaAnimation(1, 1);
            // The duration comes from the parent's pending animation, with 300 ms used when it
            // cannot be read.
            doNothingAnim.setDuration(getNextAnimationDuration(parentFragment, 300));
            return doNothingAnim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private static long getNextAnimationDuration(Fragment fragment, long defValue) {
        try {
            // Reads Fragment's private mNextAnim field by reflection and loads that animation
            // resource to get its duration.
            Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
            nextAnimField.setAccessible(true);
            int nextAnim = nextAnimField.getInt(fragment);
            // Any failure returns the default duration. That includes a missing field or a
            // resource id that cannot be loaded.
            final android.view.animation.Animation nextAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), nextAnim);
            return nextAnimation == null ? defValue : nextAnimation.getDuration();
        } catch (Exception ex) {
            ex.printStackTrace();
            return defValue;
        }
    }

}
