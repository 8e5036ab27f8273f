/*
 * Drives a home screen made of a rotating headline pager at the top, a tab strip pager in the
 * middle, a pager of feed pages at the bottom, a collapsible navigation bar and a slide-down
 * search bar. Feed pages report their scroll through syncFeedListScroll and syncScrollIdle. These
 * move the navigation bar, the headline pager and the tab strip, pin the strip once it reaches the
 * top, and replay the scroll on the other feed pages. The middle and bottom pagers mirror each
 * other's scroll, and both get their adapters only when a NewAPISettingEvent arrives on the
 * EventBus registered in onCreateView. Two Handler loops run timed page changes: one alternates
 * the bottom pager during the intro, and one advances the headlines after initFeedTopViewPager
 * supplies them.
 */
package com.jalridex.tnl.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.EditText.OlisEditText;
import com.jalridex.olislibrary_v3.view.ViewPager.CircleIndicator;
import com.jalridex.tnl.Adapter.FeedBottomPagerAdapter;
import com.jalridex.tnl.Adapter.FeedMidPagerAdapter;
import com.jalridex.tnl.Adapter.FeedTopPagerAdapter;
import com.jalridex.tnl.Event.NewAPISettingEvent;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.HeadNews;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.Page.FeedPage;
import com.jalridex.tnl.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomePageFragment extends Fragment {
    @Bind(R.id.FeedTopViewPager) ViewPager mFeedTopViewPager;
    @Bind(R.id.FeedTopCircleIndicator) CircleIndicator mFeedTopCircleIndicator;
    @Bind(R.id.SystemBar) View mSystemBar;
    @Bind(R.id.KindCellMidViewPager) ViewPager mFeedMidViewPager;
    @Bind(R.id.KindCellBottomViewPager) ViewPager mFeedBottomViewPager;
    @Bind(R.id.BlueLine) View mBlueLine;
    @Bind(R.id.FeedMidIndicator) View mFeedMidIndicator;
    @Bind(R.id.Navigation) RelativeLayout mNavigation;
    @Bind(R.id.NavSearchBarMask) View mNavSearchBarMask;
    @Bind(R.id.NavSearchBarHide) View mNavSearchBarHide;
    @Bind(R.id.NavSearchBarLayout) RelativeLayout mNavSearchBarLayout;
    @Bind(R.id.NavSearchBar) OlisEditText mNavSearchBar;
    private EventBus mEventBus;
    /**
     * Pixels the navigation bar is pushed up, kept between 0 and navigation height plus status bar
     * height; both scroll callbacks read and clamp it.
     */
    private int NavScrollY;
    private Spring NavSpring;
    /**
     * Set by initFeedTopViewPager and read by FeedTopRun and the headline page listener; null
     * until that call.
     */
    private ArrayList<HeadNews> HeadNewsList;
    public Handler introHandler = new Handler();
    /**
     * While the activity's introStage is 1, flips the bottom pager between pages 0 and 1 every 3
     * seconds. Once the fragment is detached, the view is unbound or the stage changes, it stops
     * rescheduling itself and the loop ends.
     */
    private Runnable introRun = new Runnable() {
        @Override
        public void run() {
            if(isAdded() && mFeedBottomViewPager != null && MainActivity.introStage == 1) {
                if(mFeedBottomViewPager.getCurrentItem() == 0)
                    mFeedBottomViewPager.setCurrentItem(1);
                else
                    mFeedBottomViewPager.setCurrentItem(0);
                introHandler.postDelayed(this, 3000);
            }
        }
    };
    private Handler handler = new Handler();
    private Runnable FeedTopRun = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && mFeedTopViewPager != null) {
                // Advances only while the pager is on screen and the stored intro flag is false.
                // The modulo wraps the last headline back to the first, e.g. with 3 headlines page
                // 2 goes to page 0. The loop keeps rescheduling even when it skips a step, so it
                // resumes once the flag turns false.
                if (mFeedTopViewPager.isShown() && !JAVATool.getRecord(getActivity()).getBoolean("intro", true))
                    mFeedTopViewPager.setCurrentItem((mFeedTopViewPager.getCurrentItem() + 1) % HeadNewsList.size());
                handler.postDelayed(this, 4000);
            }
        }
    };

    /**
     * Tracks whether the tab strip is pinned, so the adapter's setStickied or setNormal runs once
     * per change instead of on every scroll event.
     */
    private AtomicBoolean isMidStickied = new AtomicBoolean(false);
    public HomePageFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        // The status bar spacer takes the status bar height. The search bar layout is made 88
        // scaled units plus that height tall, padded down by it, and parked above the screen by
        // its full height until NavSearch slides it in.
        mSystemBar.getLayoutParams().height = MainActivity.StatusBarHeight;
        mSystemBar.requestLayout();
        mNavSearchBarLayout.setTranslationY(-OlisNumber.getPX(88) - MainActivity.StatusBarHeight);
        mNavSearchBarLayout.getLayoutParams().height = OlisNumber.getPX(88) + MainActivity.StatusBarHeight;
        mNavSearchBarLayout.setPadding(0, MainActivity.StatusBarHeight, 0, 0);
        mNavSearchBarLayout.requestLayout();
        // Order matters: the spring must exist before scroll callbacks call setCurrentValue, and
        // initViewPager sets the mid pager padding that its scroll mapping divides by.
        initSpring();
        initViewPager();
        initNavSearchBar();
        // The intro record defaults to true, so the intro loop starts unless that record has been
        // stored as false.
        if(JAVATool.getRecord(getActivity()).getBoolean("intro", true))
            introHandler.postDelayed(introRun, 3000);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so EventBus stops delivering events that would touch the views
        // ButterKnife.unbind is about to clear.
        if(mEventBus != null)
            mEventBus.unregister(this);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private int currentPosition = 0;
    // 下方新聞列表滑動頂部變動
    public void syncFeedListScroll(int position, int scrollY, int dScrollY) {
        // Only the feed page currently shown in the bottom pager drives the header; scroll reports
        // from other pages are ignored.
        if(!isAdded() || mFeedBottomViewPager.getCurrentItem() != position)
            return;
        // dScrollY accumulates and is clamped: with navigation height 100 and status bar 50,
        // NavScrollY 140 plus 30 becomes 150, so the bar stops once fully hidden, and scrolling
        // back lowers it toward 0.
        NavScrollY += dScrollY;
        NavScrollY = Math.max(0, Math.min(mNavigation.getHeight() + MainActivity.StatusBarHeight, NavScrollY));
        mNavigation.setTranslationY(-NavScrollY);
        // Keeping the spring's current value equal to the dragged position lets syncScrollIdle
        // animate from here rather than jump.
        NavSpring.setCurrentValue(-NavScrollY);
        mSystemBar.setSelected(scrollY > 0);
        mNavigation.setSelected(scrollY > 0);
        // The tab strip follows the list up until it meets a floor just under the visible
        // navigation bar. Taking getPX(568) as 568, status bar 50, navigation 100 and NavScrollY
        // 0, the floor is -568+50-0+100 = -418. scrollY 300 then gives -300, while scrollY 500 is
        // held at -418 and pins the strip.
        int FeedMidViewPagerTranslation = Math.max(-scrollY, -OlisNumber.getPX(568) + MainActivity.StatusBarHeight - Math.max(0, Math.min(mNavigation.getHeight(), NavScrollY)) + mNavigation.getHeight());
        // The list has scrolled past the floor, so the strip is pinned and its selected state
        // restyles it.
        if(-scrollY < FeedMidViewPagerTranslation) {
            if(isMidStickied.compareAndSet(false, true)) {
                mFeedMidViewPager.setSelected(true);
                mFeedMidIndicator.setSelected(true);
                ((FeedMidPagerAdapter) mFeedMidViewPager.getAdapter()).setStickied();
            }
        } else {
            if(isMidStickied.compareAndSet(true, false)) {
                mFeedMidViewPager.setSelected(false);
                mFeedMidIndicator.setSelected(false);
                ((FeedMidPagerAdapter) mFeedMidViewPager.getAdapter()).setNormal();
            }
        }

        // The headline pager and its indicator move with the list, but never by more than the
        // pager's height.
        mFeedTopViewPager.setTranslationY(Math.max(-scrollY, -mFeedTopViewPager.getHeight()));
        mFeedTopCircleIndicator.setTranslationY(Math.max(-scrollY, -mFeedTopViewPager.getHeight()));
        mFeedMidViewPager.setTranslationY(FeedMidViewPagerTranslation);
        mBlueLine.setTranslationY(FeedMidViewPagerTranslation);
        mFeedMidIndicator.setTranslationY(FeedMidViewPagerTranslation);
        // Replaying scrollY on every other feed page keeps their headers aligned, so switching
        // tabs shows the same header offset.
        ArrayList<Fragment> FeedPageList = ((FeedBottomPagerAdapter)mFeedBottomViewPager.getAdapter()).feedPageList;
        if(FeedPageList != null)
            for(int i = 0; i < FeedPageList.size(); i++) {
                if(position != i)
                    ((FeedPage)FeedPageList.get(i)).syncFeedListScroll(scrollY);
            }
    }

    // 下方新聞列表滑動失焦(手指放開)頂部變動
    public void syncScrollIdle(int position, int scrollY) {
        if(!isAdded() || mFeedBottomViewPager.getCurrentItem() != position)
            return;
        // On release the bar snaps to fully shown or fully hidden. With 150 as navigation plus
        // status bar height, NavScrollY 60 is under half (75) and shows it, while 90 hides it; a
        // list at scrollY 0 always shows it.
        NavScrollY = Math.max(0, Math.min(mNavigation.getHeight() + MainActivity.StatusBarHeight, NavScrollY));
        int FeedMidViewPagerTranslation;
        if(scrollY == 0 || NavScrollY < (mNavigation.getHeight() + MainActivity.StatusBarHeight) / 2) {
            NavScrollY = 0;
            // A pinned strip moves with the bar: it animates over 100 ms to sit under the shown
            // bar, or jumps at once to the hidden-bar position.
            if(mFeedMidViewPager.isSelected()) {
                FeedMidViewPagerTranslation = -OlisNumber.getPX(568) + MainActivity.StatusBarHeight + mNavigation.getHeight();
                mFeedMidViewPager.animate().setDuration(100).translationY(FeedMidViewPagerTranslation);
                mBlueLine.animate().setDuration(100).translationY(FeedMidViewPagerTranslation);
                mFeedMidIndicator.animate().setDuration(100).translationY(FeedMidViewPagerTranslation);
            }
        } else {
            NavScrollY = mNavigation.getHeight() + MainActivity.StatusBarHeight;
            if(mFeedMidViewPager.isSelected()) {
                FeedMidViewPagerTranslation = -OlisNumber.getPX(568) + MainActivity.StatusBarHeight;
                mFeedMidViewPager.setTranslationY(FeedMidViewPagerTranslation);
                mBlueLine.setTranslationY(FeedMidViewPagerTranslation);
                mFeedMidIndicator.setTranslationY(FeedMidViewPagerTranslation);
            }
        }
        // The spring then animates the bar from the value set during scrolling to the snapped
        // position.
        NavSpring.setEndValue(-NavScrollY);
    }

    /**
     * Tells the adapter only when the highlighted tab changes; currentPosition starts at 0.
     */
    private void setMidSelected(int position) {
        if(currentPosition != position)
            ((FeedMidPagerAdapter) mFeedMidViewPager.getAdapter()).setSelected(position);
        currentPosition = position;
    }

    /**
     * Moves the tab strip; the bottom pager follows through the strip's listener once it settles.
     */
    public void setCurrentItem(int position) {
        if(isAdded())
            mFeedMidViewPager.setCurrentItem(position);
    }

    @OnClick(R.id.NavMenu)
    public void NavMenu() {
        // Delegates to the MainFragment found by its class-name tag, and does nothing if that
        // fragment is not present.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if(fragment != null)
            ((MainFragment)fragment).NavMenu();
    }

    @OnClick(R.id.NavSearch)
    public void NavSearch() {
        FlurryTool.sendView("新聞搜尋");
        mNavSearchBarMask.setVisibility(View.VISIBLE);
        mNavSearchBarHide.setVisibility(View.VISIBLE);
        mNavSearchBarLayout.setVisibility(View.VISIBLE);
        // Slides the bar from its hidden offset to 0 over 300 ms. Clearing the listener drops the
        // hide callback NavSearchBack left on the view's shared animator, so it is not called for
        // this slide.
        mNavSearchBarLayout.animate().translationY(0).setListener(null).setDuration(300);
        mNavSearchBar.requestFocus();
        JAVATool.showKeyboard(getActivity());
    }

    @OnClick(R.id.NavSearchBarHide)
    public void NavSearchBarHide() { NavSearchBack(); }

    private void NavSearchBack() {
        mNavSearchBar.setText("");
        mNavSearchBarMask.setVisibility(View.GONE);
        mNavSearchBarHide.setVisibility(View.GONE);
        // Slides the bar back to the offset set in onCreateView. The end callback hides it only if
        // the view is still bound and actually stopped at that offset, so a NavSearch that reopens
        // it mid-slide is not undone.
        mNavSearchBarLayout.animate().translationY(-OlisNumber.getPX(88) - MainActivity.StatusBarHeight).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(mNavSearchBarLayout != null && mNavSearchBarLayout.getTranslationY() == -OlisNumber.getPX(88) - MainActivity.StatusBarHeight)
                    mNavSearchBarLayout.setVisibility(View.GONE);
            }
        }).setDuration(300);
        JAVATool.hideKeyboard(getActivity());
    }

    @OnClick(R.id.NavSearchIcon)
    public void NavSearchIcon() {
        // Empty input does nothing; otherwise the text opens a search TagFragment, and the bar
        // closes and clears its text.
        if(!String.valueOf(mNavSearchBar.getText()).equals("")) {
            ((MainActivity)getActivity()).addFragment(TagFragment.newSearchInstance(String.valueOf(mNavSearchBar.getText())), TagFragment.class.getName());
            NavSearchBack();
        }
    }

    public void notifyDataChanged() {
        // Skips when the view or adapters are not ready; each feed page's list is refreshed only
        // if its RecyclerView and adapter exist.
        if(!isAdded() || mFeedBottomViewPager == null || mFeedBottomViewPager.getAdapter() == null)
            return;
        for(Fragment fragment : ((FeedBottomPagerAdapter) mFeedBottomViewPager.getAdapter()).feedPageList)
            if(((FeedPage)fragment).mRecyclerView != null && ((FeedPage)fragment).mRecyclerView.getAdapter() != null)
                ((FeedPage)fragment).mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void initSpring() {
        // Tension 100 with friction 1 makes a fast, lightly damped spring; overshoot clamping
        // stops it at the end value instead of bouncing past it.
        NavSpring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 1))
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        if (isAdded()) {
                            double value = spring.getCurrentValue();
                            // The range mapping goes from 0..screen height onto the same range, so
                            // the bar's translation equals the spring value.
                            mNavigation.setTranslationY((float) SpringUtil.mapValueFromRangeToRange(value, 0, OlisNumber.getScreenHeight(), 0, OlisNumber.getScreenHeight()));
                        }
                    }
                });
        NavSpring.setOvershootClampingEnabled(true);
    }

    private void initViewPager() {
        initFeedViewPager();
        synchronizeMidBottomViewPager();
    }

    private void initNavSearchBar() {
        // The edit text's back listener and the keyboard's search action reuse the same close and
        // submit paths as the buttons; only the search action is consumed.
        mNavSearchBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavSearchBack();
            }
        });
        mNavSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    NavSearchIcon();
                    return true;
                }
                return false;
            }
        });
    }

    public void initFeedTopViewPager(ArrayList<HeadNews> HeadNewsList) {
        // An empty list leaves the pager unset and starts no loop, so FeedTopRun never takes a
        // modulo by zero.
        if(!isAdded() || HeadNewsList.isEmpty())
            return;
        this.HeadNewsList = HeadNewsList;
        HeadNews news = HeadNewsList.get(0);
        // The first headline is logged here because the indicator listener only reports later page
        // changes.
        FlurryTool.sendEvent("重點消息", "顯示", "id:" + news.idx + ", title:" + news.title);
        mFeedTopViewPager.setAdapter(new FeedTopPagerAdapter(getChildFragmentManager(), HeadNewsList));
        mFeedTopCircleIndicator.setIndicatorSize(OlisNumber.getPX(10), OlisNumber.getPX(7));
        mFeedTopCircleIndicator.setViewPager(mFeedTopViewPager);
        mFeedTopCircleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                HeadNews news = HeadNewsList.get(position);
                FlurryTool.sendEvent("重點消息", "顯示", "id:" + news.idx + ", title:" + news.title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts the auto-advance loop 4 seconds later.
        handler.postDelayed(FeedTopRun, 4000);
    }

    private void initFeedViewPager() {
        int padding;
        // English gets 270 scaled units of side padding and other languages 280. With clipping
        // off, neighbouring tabs show in the padding, and width minus both paddings is the one-tab
        // width the scroll mapping uses.
        if("en".equals(NewAPI.getLanguage(getActivity())))
            padding = OlisNumber.getPX(270);
        else
            padding = OlisNumber.getPX(280);
        mFeedMidViewPager.setPadding(padding, 0, padding, 0);
        mFeedMidViewPager.setClipToPadding(false);
    }

    @Subscribe
    public void onEventMainThread(NewAPISettingEvent event) {
        // Both pagers are built from the same JSON, so their page indices match. The offscreen
        // limit is the number of keys in category_type plus 2, and ViewPager keeps that many pages
        // alive on each side of the current one.
        int PageLimit = event.jsonObject.optJSONObject("category_type").length() + 2;
        mFeedMidViewPager.setOffscreenPageLimit(PageLimit);
        mFeedBottomViewPager.setOffscreenPageLimit(PageLimit);
        mFeedMidViewPager.setAdapter(new FeedMidPagerAdapter(getChildFragmentManager(), HomePageFragment.this, event.jsonObject));
        mFeedBottomViewPager.setAdapter(new FeedBottomPagerAdapter(getChildFragmentManager(), HomePageFragment.this, event.jsonObject));
    }

    public void introGoNewsPage() {
        try {
            // Switches to the first feed page and opens the detail of the second item (index 1) in
            // its list; if the list is not loaded yet or anything else throws, the exception is
            // only printed.
            if(!isAdded() || mFeedBottomViewPager == null || mFeedBottomViewPager.getAdapter() == null)
                return;
            mFeedBottomViewPager.setCurrentItem(0);
            ((MainActivity)getActivity()).addFragment(NewsDetailFragment.newInstance(new News(((FeedPage) ((FeedBottomPagerAdapter) mFeedBottomViewPager.getAdapter()).feedPageList.get(0)).newsList.get(1).id)), NewsDetailFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void synchronizeMidBottomViewPager() {
        // The two pagers mirror each other: the one being dragged or settling drives the other
        // with scrollTo. The driven one stays idle, so its own guard keeps it from pushing back.
        mFeedMidViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    // Converts strip scroll to feed scroll by tab width. With strip width 1080 and
                    // padding 270 per side, a tab is 540 wide, so strip scrollX 270 becomes
                    // 270/540 = 0.5 of the feed pager's width.
                    mFeedBottomViewPager.scrollTo((int)((float)mFeedMidViewPager.getScrollX() / (mFeedMidViewPager.getWidth() - mFeedMidViewPager.getPaddingLeft() - mFeedMidViewPager.getPaddingRight()) * (float)mFeedBottomViewPager.getWidth()), mFeedBottomViewPager.getScrollY());
                    // Once the scroll is past halfway to the next page, the next tab is
                    // highlighted.
                    setMidSelected(positionOffset > .5f ? position + 1 : position);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                // On idle, the other pager snaps to the same item without animation, so both end
                // on one page even if the mapping left them slightly apart.
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    mFeedBottomViewPager.setCurrentItem(mFeedMidViewPager.getCurrentItem(), false);
            }
        });
        // Logs the first tab at start, since onPageSelected does not fire for the initial page.
        FlurryTool.sendEvent("首頁", "最新", "");
        mFeedBottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    // The inverse mapping: feed scrollX as a fraction of the feed pager's width,
                    // times one tab's width in the strip.
                    int scrollX = (int)((float)mFeedBottomViewPager.getScrollX() / mFeedBottomViewPager.getWidth() * (
                            mFeedMidViewPager.getWidth() - mFeedMidViewPager.getPaddingLeft() - mFeedMidViewPager.getPaddingRight()));
                    mFeedMidViewPager.scrollTo(scrollX, mFeedMidViewPager.getScrollY());
                    setMidSelected(positionOffset > .5f ? position + 1 : position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a feed page asks it to load its data; positions 0 to 4 each log a
                // distinct tab event, and any later position logs nothing.
                ArrayList<Fragment> FeedPageList = ((FeedBottomPagerAdapter) mFeedBottomViewPager.getAdapter()).feedPageList;
                FeedPage feedPage = (FeedPage) FeedPageList.get(position);
                feedPage.getData();
                switch (position){
                    case 0:
                        FlurryTool.sendEvent("首頁", "最新", "");
                        break;
                    case 1:
                        FlurryTool.sendEvent("首頁", "熱門", "");
                        break;
                    case 2:
                        FlurryTool.sendEvent("首頁", "新聞", "");
                        break;
                    case 3:
                        FlurryTool.sendEvent("首頁", "評論", "");
                        break;
                    case 4:
                        FlurryTool.sendEvent("首頁", "影音", "");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    mFeedMidViewPager.setCurrentItem(mFeedBottomViewPager.getCurrentItem(), false);
            }
        });
    }
}
