/*
 * Connects a HomePageFragment to its inflated views for ButterKnife. bind looks up each view by
 * resource id in source through the Finder, casts it where the field has a narrower type, stores
 * it on the target, and attaches click listeners that call the target's handler methods. unbind
 * clears the same view fields so the fragment drops its references to them. bind must run before
 * any of those fields are read.
 */
package com.jalridex.tnl.Fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.olislibrary_v3.view.EditText.OlisEditText;
import com.jalridex.olislibrary_v3.view.ViewPager.CircleIndicator;
import com.jalridex.tnl.R;

public class HomePageFragment$$ViewBinder<T extends com.jalridex.tnl.Fragment.HomePageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout missing one of these ids makes binding fail with the
    // quoted field or method name in the message, instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.KindCellBottomViewPager, "field 'mFeedBottomViewPager'");
    target.mFeedBottomViewPager = (ViewPager) finder.castView(view, R.id.KindCellBottomViewPager, "field 'mFeedBottomViewPager'");
    view = finder.findRequiredView(source, R.id.FeedTopViewPager, "field 'mFeedTopViewPager'");
    target.mFeedTopViewPager = (ViewPager) finder.castView(view, R.id.FeedTopViewPager, "field 'mFeedTopViewPager'");
    view = finder.findRequiredView(source, R.id.FeedTopCircleIndicator, "field 'mFeedTopCircleIndicator'");
    target.mFeedTopCircleIndicator = (CircleIndicator) finder.castView(view, R.id.FeedTopCircleIndicator, "field 'mFeedTopCircleIndicator'");
    view = finder.findRequiredView(source, R.id.SystemBar, "field 'mSystemBar'");
    // SystemBar, BlueLine, FeedMidIndicator and NavSearchBarMask go into plain View fields, so no
    // cast is needed for them.
    target.mSystemBar = view;
    view = finder.findRequiredView(source, R.id.KindCellMidViewPager, "field 'mFeedMidViewPager'");
    target.mFeedMidViewPager = (ViewPager) finder.castView(view, R.id.KindCellMidViewPager, "field 'mFeedMidViewPager'");
    view = finder.findRequiredView(source, R.id.BlueLine, "field 'mBlueLine'");
    target.mBlueLine = view;
    view = finder.findRequiredView(source, R.id.FeedMidIndicator, "field 'mFeedMidIndicator'");
    target.mFeedMidIndicator = view;
    view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
    target.mNavigation = (RelativeLayout) finder.castView(view, R.id.Navigation, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.NavSearchBarMask, "field 'mNavSearchBarMask'");
    target.mNavSearchBarMask = view;
    view = finder.findRequiredView(source, R.id.NavSearchBarHide, "field 'mNavSearchBarHide' and method 'NavSearchBarHide'");
    target.mNavSearchBarHide = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself, so
    // one burst of taps runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavSearchBarHide();
      }
    });
    view = finder.findRequiredView(source, R.id.NavSearchBarLayout, "field 'mNavSearchBarLayout'");
    target.mNavSearchBarLayout = (RelativeLayout) finder.castView(view, R.id.NavSearchBarLayout, "field 'mNavSearchBarLayout'");
    view = finder.findRequiredView(source, R.id.NavSearchBar, "field 'mNavSearchBar'");
    target.mNavSearchBar = (OlisEditText) finder.castView(view, R.id.NavSearchBar, "field 'mNavSearchBar'");
    // NavMenu, NavSearch and NavSearchIcon get only a click handler and no field, which is why
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.NavMenu, "method 'NavMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.NavSearch, "method 'NavSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.NavSearchIcon, "method 'NavSearchIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavSearchIcon();
      }
    });
  }

  /**
   * Nulls the twelve bound fields; the click listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.mFeedBottomViewPager = null;
    target.mFeedTopViewPager = null;
    target.mFeedTopCircleIndicator = null;
    target.mSystemBar = null;
    target.mFeedMidViewPager = null;
    target.mBlueLine = null;
    target.mFeedMidIndicator = null;
    target.mNavigation = null;
    target.mNavSearchBarMask = null;
    target.mNavSearchBarHide = null;
    target.mNavSearchBarLayout = null;
    target.mNavSearchBar = null;
  }
}
