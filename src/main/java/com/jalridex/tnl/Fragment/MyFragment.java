/*
 * Profile screen: a header with the user's picture and name, three counted tabs over a ViewPager
 * of bottom pages, and an award grid that slides in over them. The bottom pages report their list
 * scrolling through syncFeedListScroll and syncScrollIdle. These calls move the navigation bar,
 * the header and the tab strip, and forward the scroll offset to the other pages. Three Rebound
 * springs drive the navigation bar's Y offset, the tab indicator's X offset and the award grid's Y
 * offset. onCreateView has to create the springs before initViewPager, because selectTab and
 * initFeedBottomViewPager drive them.
 */
package com.jalridex.tnl.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.olislibrary_v3.view.ProgressBar.CircleProgressBar;
import com.jalridex.tnl.Adapter.MyAwardRecyclerAdapter;
import com.jalridex.tnl.Adapter.MyBottomPagerAdapter;
import com.jalridex.tnl.Dialog.TNLDialog;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.ORM.AUTHORORM;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.Page.MyBottomPage;
import com.jalridex.tnl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyFragment extends Fragment{

    /**
     * The height of this view is set to the status bar height, so the content starts below the
     * system bar.
     */
    @Bind(R.id.SystemBar)           View                    mSystemBar;
    @Bind(R.id.Navigation)          RelativeLayout          mNavigation;
    @Bind(R.id.NavMenu)             View                    mNavMenu;
    @Bind(R.id.NavBack)             View                    mNavBack;

    @Bind(R.id.NavFun)              ImageView               mNavFun;
    @Bind(R.id.TopLayout)           RelativeLayout          mTopLayout;

    @Bind(R.id.IconBack)            ImageView               mIconBack;
    @Bind(R.id.Icon)                ImageView               mIcon;
    @Bind(R.id.CircleProgressBar)   CircleProgressBar       mCircleProgressBar;
    @Bind(R.id.Name)                TextView                mName;

    @Bind(R.id.TabLayout)           LinearLayout            mTabLayout;
    @Bind(R.id.Tab_Read_Counter)    TextView                mTab_Read_Counter;
    @Bind(R.id.Tab_Like_Counter)    TextView                mTab_Like_Counter;
    @Bind(R.id.Tab_Author_Counter)  TextView                mTab_Author_Counter;
    @Bind(R.id.Indicator)           View                    mIndicator;
    /**
     * The index of each tab in this list equals its ViewPager position; selectTab and
     * syncFeedListScroll both rely on that.
     */
    @Bind({R.id.Tab_Read,
            R.id.Tab_Like,
            R.id.Tab_Author})   List<View>                  TabList;

    @Bind(R.id.AwardRecyclerView)   RecyclerView            mAwardRecyclerView;
    @Bind(R.id.BottomViewPager)     ViewPager               mBottomViewPager;

    /**
     * Drives mNavigation.translationY; its value is always -NavScrollY, so 0 shows the bar and
     * negative values push it up.
     */
    private Spring                  NavSpring;
    private Spring                  TabIndicatorSpring;
    /**
     * End value 0 leaves the award grid at translation 0; end value 1 pushes it down by screen
     * height minus status bar minus OlisNumber.getPX(487); isAward reads which of the two is the
     * target.
     */
    private Spring                  AwardSpring;
    /**
     * How far the navigation bar is hidden, clamped to 0 through nav height plus status bar
     * height.
     */
    private int                     NavScrollY;
    /**
     * True while the tab strip is pinned at its stick point; each change is mirrored into
     * mTabLayout's tag (non-null when pinned), which syncScrollIdle reads.
     */
    private AtomicBoolean           isMidStickied           = new AtomicBoolean(false);
    /**
     * Kept so initFeedBottomViewPager can remove the previous listener before it adds a new one.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, v);
        JAVATool.initViewGroupFromXML(v);

        // Sets the spacer's height to the status bar height.
        mSystemBar.getLayoutParams().height = MainActivity.StatusBarHeight;
        mSystemBar.requestLayout();

        mCircleProgressBar.setForeColor(Color.WHITE);
        mCircleProgressBar.setStrokeWidth(OlisNumber.getPX(15));
        // Starts the ring at 0 progress.
        mCircleProgressBar.setProgressWithAnimation(0);

        initUserInfo();

        // initViewPager's initFeedBottomViewPager gives the grid its adapter, as on each refresh.
        mAwardRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Has to run before initViewPager: selectTab calls TabIndicatorSpring and
        // initFeedBottomViewPager calls NavSpring, and both would still be null otherwise.
        initSpring();
        initViewPager();
        selectTab(0);

        return v;
    }

    /**
     * Public so it can be called again when the stored user changes; the isAdded and mIconBack
     * checks make a call before binding or after unbind do nothing.
     */
    public void initUserInfo()
    {
        if(isAdded() && mIconBack != null)
        {
            // With a stored user id, both images come from the Facebook profile picture URL, 500
            // by 500 for the background and 400 by 400 for the icon; otherwise both show the
            // default sliding icon.
            if(JAVATool.isHaveUidx(getActivity()))
            {
                ImageTool.LoadImage(mIconBack,
                        ImageTool.getFBImageUrl(
                                JAVATool.getFBID(getActivity()),
                                500,
                                500));

                ImageTool.LoadImage(mIcon,
                        ImageTool.getFBImageUrl(
                                JAVATool.getFBID(getActivity()),
                                400,
                                400),
                        true);
            }
            else
            {
                mIconBack.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.sliding_icon, null));
                mIcon.setImageResource(R.mipmap.sliding_icon);
            }

            String name = JAVATool.getName(getActivity());
            // The stored guest name is shown as "Visitor" when the app language is English; any
            // other name is shown as stored.
            if("訪客".equals(name) && "en".equals(NewAPI.getLanguage(getActivity())))
                name = "Visitor";
            mName.setText(name);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field, so the null check in initUserInfo catches calls made
        // after the view is gone.
        ButterKnife.unbind(this);
    }

    @OnClick({  R.id.Tab_Read,
                R.id.Tab_Like,
                R.id.Tab_Author})
    public void Tab(View v)
    {
        // A tab without a tag is ignored; a tag that is not an integer would throw
        // NumberFormatException in parseInt.
        if(v.getTag() != null)
            selectTab(Integer.parseInt(v.getTag().toString()));
    }

    /**
     * position must lie within TabList (0 to 2). ViewPager.setCurrentItem calls onPageSelected,
     * which calls back into selectTab. The second setCurrentItem asks for the item already shown,
     * so the ViewPager dispatches nothing and the loop ends.
     */
    private void selectTab(int position)
    {
        for(View view : TabList)
            view.setSelected(false);

        TabList.get(position).setSelected(true);
        // The indicator slides one OlisNumber.getPX(200) step per tab, so position 2 targets twice
        // that width.
        TabIndicatorSpring.setEndValue(OlisNumber.getPX(200) * position);

        mBottomViewPager.setCurrentItem(position);
    }

    /**
     * Each spring gets its own SpringSystem. Each listener checks isAdded, so updates that arrive
     * while the fragment is detached leave the views untouched.
     */
    private void initSpring()
    {
        // Overshoot clamping stops the navigation bar at its end value instead of letting it swing
        // past, which friction 1 alone would allow.
        NavSpring = SpringSystem.create().createSpring().setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 1)).addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if(isAdded()) {
                    mNavigation.setTranslationY((float) spring.getCurrentValue());
                }
            }
        }).setOvershootClampingEnabled(true);

        TabIndicatorSpring = SpringSystem.create().createSpring().setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 6)).addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if(isAdded())
                    mIndicator.setTranslationX((float) spring.getCurrentValue());
            }
        });

        AwardSpring = SpringSystem.create().createSpring().setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 6)).addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if(isAdded()) {
                    double value = spring.getCurrentValue();

                    // Maps the spring's 0 to 1 range onto pixels. At value 0 the translation is 0,
                    // at 1 it is screen height minus status bar minus OlisNumber.getPX(487), and
                    // at 0.5 it is half that distance.
                    float y = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1,
                            0, OlisNumber.getScreenHeight() - MainActivity.StatusBarHeight - OlisNumber.getPX(240 + 247));

                    mAwardRecyclerView.setTranslationY(y);
                }
            }
        }).setOvershootClampingEnabled(true);
    }

    private void initViewPager()
    {
        // Returning true consumes every touch on the header, so touches do not reach the views
        // behind it.
        mTopLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initFeedBottomViewPager();
    }

    /**
     * Refreshes the counters and the award grid and installs a new adapter on each call, then
     * shows the navigation bar again.
     */
    public void initFeedBottomViewPager()
    {
        // The guard skips the refresh while the fragment is not attached, since the counts and
        // adapters need getActivity and the child fragment manager.
        if(isAdded())
        {
            // The three counters show all NEWSORM rows, the NEWSORM rows whose isliked is "1", and
            // the AUTHORORM count with the arguments shown.
            mTab_Read_Counter.setText("" + NEWSORM.count(NEWSORM.class, "", null));
            mTab_Like_Counter.setText("" + NEWSORM.count(NEWSORM.class, "isliked = ?", new String[]{"1"}));
            mTab_Author_Counter.setText("" + AUTHORORM.count(AUTHORORM.class, "", null, "nicename", null, null));
            mAwardRecyclerView.setAdapter(new MyAwardRecyclerAdapter(getActivity()));

            selectTab(0);

            // Keeps up to five pages on each side alive, so pages that are not showing stay
            // available to take the scroll offsets that syncFeedListScroll forwards.
            mBottomViewPager.setOffscreenPageLimit(5);
            mBottomViewPager.setAdapter(new MyBottomPagerAdapter(getChildFragmentManager(), this));
            // Without this removal each refresh would add one more listener, and every page change
            // would run selectTab and send its analytics event once per stacked listener.
            if(mPageChangeListener != null)
                mBottomViewPager.removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectTab(position);

                    // Only pages 0 and 1 send an analytics event; other positions send nothing.
                    switch (position)
                    {
                        case 0:
                            FlurryTool.sendEvent("個人資訊", "閱讀", "");
                            break;
                        case 1:
                            FlurryTool.sendEvent("個人資訊", "收藏", "");
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            mBottomViewPager.addOnPageChangeListener(mPageChangeListener);

            // Resets the hidden distance and springs the navigation bar fully back into view.
            NavScrollY = 0;
            NavSpring.setEndValue(0);
        }
    }

    /**
     * The pages call this with their own position, their absolute scroll offset and the latest
     * change dy; only the page showing in the ViewPager drives the layout.
     */
    public void syncFeedListScroll(int position, int scrollY, int dy)
    {
        if(isAdded())
        {
            if(mBottomViewPager.getCurrentItem() == position)
            {
                NavScrollY += dy;
                // Example with nav height 100 and status bar 50: NavScrollY 0 plus dy 30 gives 30,
                // and a later dy of -80 clamps to 0; the value never goes above 150.
                NavScrollY = Math.max(0, Math.min(mNavigation.getHeight() + MainActivity.StatusBarHeight, NavScrollY));
                mNavigation.setTranslationY(-NavScrollY);
                // Moving the spring's current value to the same offset makes a later setEndValue
                // in syncScrollIdle start its animation from here.
                NavSpring.setCurrentValue(-NavScrollY);

                mTopLayout.setTranslationY(Math.max(-scrollY, -mTopLayout.getHeight()));

                // The stick point is -getPX(528) + status bar - min(nav height, NavScrollY) + nav
                // height. With 528, 50 and 100 it is -378 while the bar is shown and -478 while it
                // is hidden. scrollY 300 gives -300, so the strip follows the list; scrollY 400
                // gives -400, so the strip stops at -378.
                int FeedMidViewPagerTranslation = Math.max(-scrollY, -OlisNumber.getPX(528) + MainActivity.StatusBarHeight -
                        Math.max(0, Math.min(mNavigation.getHeight(), NavScrollY)) +
                        mNavigation.getHeight()
                );

                // compareAndSet changes the tag only when the pinned state flips, not on every
                // scroll event while it stays the same.
                if (-scrollY < FeedMidViewPagerTranslation) {
                    if (isMidStickied.compareAndSet(false, true))
                        mTabLayout.setTag("");
                } else if (isMidStickied.compareAndSet(true, false))
                    mTabLayout.setTag(null);

                mTabLayout.setTranslationY(FeedMidViewPagerTranslation);
                mIndicator.setTranslationY(FeedMidViewPagerTranslation);

                // The cast relies on initFeedBottomViewPager having installed a
                // MyBottomPagerAdapter. Forwarding scrollY to the other pages keeps them level
                // with this one, so a swipe shows them at the same offset.
                ArrayList<MyBottomPage> MyBottomPageList = ((MyBottomPagerAdapter)mBottomViewPager.getAdapter()).MyBottomPageList;
                if(MyBottomPageList != null) {
                    for (int i = 0; i < MyBottomPageList.size(); i++)
                        if (position != i)
                            MyBottomPageList.get(i).syncFeedListScroll(scrollY);
                }
            }
        }
    }

    /**
     * Snaps the navigation bar fully in or fully out once scrolling stops. With nav height 100 and
     * status bar 50, a NavScrollY of 70 is under half of 150 and shows the bar, while 80 hides it.
     * At scrollY 0 the bar is always shown.
     */
    public void syncScrollIdle(int position, int scrollY)
    {
        if(isAdded()) {
            if (mBottomViewPager.getCurrentItem() == position) {
                NavScrollY = Math.max(0, Math.min(mNavigation.getHeight() + MainActivity.StatusBarHeight, NavScrollY));
                if (scrollY == 0 || NavScrollY < (mNavigation.getHeight() + MainActivity.StatusBarHeight) / 2) {
                    NavScrollY = 0;
                    // While the strip is pinned, it moves with the bar: it eases down over 100 ms
                    // to sit below the shown bar, or jumps straight to the higher stick point when
                    // the bar hides.
                    if(mTabLayout.getTag() != null) {
                        int FeedMidViewPagerTranslation = -OlisNumber.getPX(528) + MainActivity.StatusBarHeight + mNavigation.getHeight();
                        mTabLayout.animate().setDuration(100).translationY(FeedMidViewPagerTranslation);
                        mIndicator.animate().setDuration(100).translationY(FeedMidViewPagerTranslation);
                    }
                }
                else
                {
                    NavScrollY = mNavigation.getHeight() + MainActivity.StatusBarHeight;
                    if(mTabLayout.getTag() != null) {
                        int FeedMidViewPagerTranslation = -OlisNumber.getPX(528) + MainActivity.StatusBarHeight;
                        mTabLayout.setTranslationY(FeedMidViewPagerTranslation);
                        mIndicator.setTranslationY(FeedMidViewPagerTranslation);
                    }
                }

                // The spring animates the bar from its current offset to the target chosen above.
                NavSpring.setEndValue(-NavScrollY);
            }
        }
    }

    private boolean isAward()
    {
        // End value 0 is the spring's starting end value and the state NavFun treats as the grid
        // being in place.
        return AwardSpring.getEndValue() == 0;
    }

    @OnClick(R.id.NavMenu)
    public void NavMenu()
    {
        // The menu belongs to MainFragment, found by its class name used as a tag; if no such
        // fragment is found the click does nothing.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if(fragment != null)
        {
            MainFragment mainFragment = (MainFragment)fragment;
            mainFragment.NavMenu();
        }
    }

    @OnClick(R.id.NavFun)
    public void NavFun()
    {
        // Toggles the award grid: from end value 0 it scrolls the grid to the top and slides it
        // away (end value 1); otherwise it resets the current page's scroll and brings the grid
        // back to 0.
        if(isAward())
        {
            mNavFun.setImageResource(R.mipmap.nav_award);

            mAwardRecyclerView.smoothScrollToPosition(0);
            AwardSpring.setEndValue(1);
        }
        else
        {
            mNavFun.setImageResource(R.mipmap.nav_my);

            ArrayList<MyBottomPage> MyBottomPageList = ((MyBottomPagerAdapter)mBottomViewPager.getAdapter()).MyBottomPageList;
            // Indexes the page list with the ViewPager's current item, so that list needs an entry
            // for every page.
            if(MyBottomPageList != null)
                MyBottomPageList.get(mBottomViewPager.getCurrentItem()).syncFeedListScroll(0);

            AwardSpring.setEndValue(0);
        }
    }

    @OnClick(R.id.NavBack)
    public void NavBack()
    {
        // Captured in a final local so the dialog's listener can use the same Activity when it
        // fires later.
        final Activity activity = getActivity();

        TNLDialog.showInstance(getActivity(),
                "提示",
                "重新偵測到您的網路連線！是否重新連線已抓取最新訊息？",
                new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // On confirm, the current activity finishes and a new MainActivity starts in its
                // place.
                activity.finish();
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
        });

    }
}
