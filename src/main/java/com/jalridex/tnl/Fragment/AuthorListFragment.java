/*
 * Shows the author list screen as two ViewPagers kept in step: a padded middle strip that also
 * shows its neighbouring pages, and a bottom pager of full pages. Dragging either pager scrolls
 * the other by the same fraction of a page and highlights the middle page nearest the centre; when
 * scrolling stops, the other pager snaps to the same item. A search bar waits off-screen above the
 * content. Search slides it in, SearchBack slides it out, and SearchIcon opens
 * AuthorSearchFragment with the typed text. Views are bound in onCreateView and unbound in
 * onDestroyView, so delayed callbacks check isAdded or null first.
 */
package com.jalridex.tnl.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.EditText.OlisEditText;
import com.jalridex.tnl.Adapter.FeedBottomPagerAdapter;
import com.jalridex.tnl.Adapter.FeedMidPagerAdapter;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.R;

public class AuthorListFragment extends Fragment {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and set back to null by unbind
     * in onDestroyView.
     */
    @Bind(R.id.SystemBar) View mSystemBar;// 狀態列
    @Bind(R.id.KindCellMidViewPager) ViewPager mFeedMidViewPager;
    @Bind(R.id.FeedMidIndicator) View mFeedMidIndicator;
    @Bind(R.id.KindCellBottomViewPager) ViewPager mFeedBottomViewPager;
    @Bind(R.id.SearchBarMask) View mSearchBarMask;//搜尋框遮罩
    @Bind(R.id.SearchBarHide) View mSearchBarHide;//搜尋框給隱藏鍵盤用的
    @Bind(R.id.SearchBarLayout) RelativeLayout mSearchBarLayout;
    @Bind(R.id.SearchBar) OlisEditText mSearchBar;

    /**
     * Holds the middle page last passed to setMidSelected. It starts at 0, so a first call with 0
     * does not trigger setSelected.
     */
    private int currentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_list, container, false);
        // Binding must come before every step below, because the @Bind fields are null until this
        // call.
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        // The spacer's LayoutParams are changed in place, which does not remeasure the view on its
        // own, so requestLayout follows.
        mSystemBar.getLayoutParams().height = MainActivity.StatusBarHeight;
        mSystemBar.requestLayout();

        initViewPager();
        initFeedBottomViewPager();
        initNavSearchBar();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    //搜尋列
    private void initNavSearchBar() {
        // The upward offset equals the bar's height, so the bar starts just above the screen.
        // SearchBack and its end check use the same expression to return it there.
        mSearchBarLayout.setTranslationY(-OlisNumber.getPX(42 + 46) - MainActivity.StatusBarHeight);
        mSearchBarLayout.getLayoutParams().height = OlisNumber.getPX(42 + 46) + MainActivity.StatusBarHeight;
        mSearchBarLayout.setPadding(0, MainActivity.StatusBarHeight, 0, 0);
        mSearchBarLayout.requestLayout();

        // The edit text's back action closes the bar the same way as tapping the hide area.
        mSearchBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchBack();
            }
        });
    }

    private void initViewPager() {
        initFeedMidViewPager();
        // The middle pager's adapter is set before the two listeners are attached.
        synchronizeMidBottomViewPager();
    }

    private void initFeedMidViewPager() {
        mFeedMidIndicator.getLayoutParams().width = OlisNumber.getPX(128);
        mFeedMidViewPager.setOffscreenPageLimit(5);
        // Padding of getPX(250) on each side, with clipToPadding off, lets neighbouring pages draw
        // in the padding. The offscreen limit of 5 keeps those neighbours alive so they appear.
        mFeedMidViewPager.setPadding(OlisNumber.getPX(250), 0, OlisNumber.getPX(250), 0);
        mFeedMidViewPager.setClipToPadding(false);
        mFeedMidViewPager.setAdapter(new FeedMidPagerAdapter(getChildFragmentManager(), this));
        // The post defers setStickied until after the pending layout. isAdded guards against the
        // fragment having left by the time the post runs.
        mFeedMidViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    ((FeedMidPagerAdapter) mFeedMidViewPager.getAdapter()).setStickied();
            }
        });
    }

    private void initFeedBottomViewPager() {
        mFeedBottomViewPager.setOffscreenPageLimit(5);
        FeedBottomPagerAdapter mFeedBottomPagerAdapter = new FeedBottomPagerAdapter(getChildFragmentManager());
        mFeedBottomViewPager.setAdapter(mFeedBottomPagerAdapter);
    }

    /**
     * Each listener mirrors only while its own pager is dragging or settling. The pager that gets
     * moved by scrollTo stays idle, so it does not echo the movement back.
     */
    private void synchronizeMidBottomViewPager() { //兩個viewpager同步移動
        mFeedMidViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    // One middle page is the width minus both paddings. With a width of 1080 and
                    // padding of 250 per side, a page is 580, so scrollX 870 is 1.5 pages, and the
                    // bottom pager moves to 1.5 × 1080 = 1620.
                    mFeedBottomViewPager.scrollTo(
                            (int) ((float) mFeedMidViewPager.getScrollX() / (mFeedMidViewPager.getWidth() - mFeedMidViewPager.getPaddingLeft() - mFeedMidViewPager.getPaddingRight()) * mFeedBottomViewPager.getWidth()),
                            mFeedBottomViewPager.getScrollY()
                    );

                    // An offset past half a page selects the next page. For example, position 1
                    // with offset 0.6 selects 2.
                    setMidSelected(positionOffset > 0.5 ? position + 1 : position);
                }
            }

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                // At rest, the bottom pager jumps without animation to the middle pager's item,
                // which clears any drift left by the integer pixel mirroring.
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    mFeedBottomViewPager.setCurrentItem(mFeedMidViewPager.getCurrentItem(), false);
            }
        });

        mFeedBottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    // This is the inverse of the middle pager's mapping: bottom scrollX 1620 /
                    // 1080 = 1.5 pages, and 1.5 × 580 = 870 on the middle pager.
                    mFeedMidViewPager.scrollTo(
                            (int) ((float) mFeedBottomViewPager.getScrollX() / mFeedBottomViewPager.getWidth()
                                    * (mFeedMidViewPager.getWidth() - mFeedMidViewPager.getPaddingLeft() - mFeedMidViewPager.getPaddingRight())),
                            mFeedMidViewPager.getScrollY()
                    );

                    setMidSelected(positionOffset > 0.5 ? position + 1 : position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // An analytics event is sent for each of the first three pages; any later page
                // sends nothing.
                switch (position) {
                    case 0:
                        FlurryTool.sendEvent("作者列表", "全部作者", "");
                        break;
                    case 1:
                        FlurryTool.sendEvent("作者列表", "專欄作者", "");
                        break;
                    case 2:
                        FlurryTool.sendEvent("作者列表", "合作轉載", "");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                // On rest, the middle pager snaps to the bottom pager's item, the mirror image of
                // the listener above.
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    mFeedMidViewPager.setCurrentItem(mFeedBottomViewPager.getCurrentItem(), false);
            }
        });
    }

    /**
     * setSelected runs only when the rounded page changes, so the many scroll callbacks within the
     * same half page do not repeat it.
     */
    private void setMidSelected(int position) {
        if (currentPosition != position)
            ((FeedMidPagerAdapter) mFeedMidViewPager.getAdapter()).setSelected(position);
        currentPosition = position;
    }

    /**
     * This is a smooth scroll, which puts the middle pager into settling, so its listener moves
     * the bottom pager along with it.
     */
    public void setCurrentItem(int currentItem) {
        if (isAdded())
            mFeedMidViewPager.setCurrentItem(currentItem);
    }

    @OnClick(R.id.NavMenu)
    public void NavMenu() {
        // The call is forwarded to the MainFragment registered under its class-name tag. If no
        // such fragment is found, the tap does nothing.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment startFragment = fragmentManager.findFragmentByTag(MainFragment.class.getName());

        if (startFragment != null)
            ((MainFragment) startFragment).NavMenu();
    }


    @OnClick(R.id.Search)
    public void Search() {
        FlurryTool.sendView("作者搜尋");

        mSearchBarMask.setVisibility(View.VISIBLE);
        mSearchBarHide.setVisibility(View.VISIBLE);
        mSearchBarLayout.setVisibility(View.VISIBLE);
        // setListener(null) removes the end listener that SearchBack attaches.
        // ViewPropertyAnimator keeps a listener across animations, so without this it would also
        // run when this slide-in ends.
        mSearchBarLayout.animate().translationY(0).setListener(null).setDuration(300);
        mSearchBar.requestFocus();
        JAVATool.showKeyboard(getActivity());
    }

    @OnClick(R.id.SearchBarHide)
    public void SearchBarHide() {
        SearchBack();
    }

    private void SearchBack() {
        // The mask and hide layer go away at once, but the bar is set to GONE only when its
        // slide-out ends exactly at the hidden offset. If Search moves the bar back in the
        // meantime, it stays visible. The null check covers views unbound before the animation
        // ends.
        mSearchBar.setText("");  //清空EditText
        mSearchBarMask.setVisibility(View.GONE);
        mSearchBarHide.setVisibility(View.GONE);
        mSearchBarLayout.animate().translationY(-OlisNumber.getPX(42 + 46) - MainActivity.StatusBarHeight)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (mSearchBarLayout != null && mSearchBarLayout.getTranslationY() == -OlisNumber.getPX(42 + 46) - MainActivity.StatusBarHeight)
                            mSearchBarLayout.setVisibility(View.GONE);
                    }
                }).setDuration(300);
        JAVATool.hideKeyboard(getActivity());
    }

    @OnClick(R.id.SearchIcon)
    public void SearchIcon() {
        // The text is read before SearchBack, because SearchBack clears it. An empty field still
        // opens a search with an empty keyword.
        String keyword = String.valueOf(mSearchBar.getText());

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.addFragment(AuthorSearchFragment.newInstance(keyword), AuthorSearchFragment.class.getName());
        SearchBack();
    }
}
