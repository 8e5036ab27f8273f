/*
 * Connects MyFragment's annotated fields and click handlers to the views of an inflated layout,
 * then releases them. bind looks up each id in the source through the Finder and stores the view
 * on the target, cast to the field's declared type unless the field is a plain View. It also
 * attaches debounced click listeners that call the target's handler methods. unbind clears the
 * same fields, so it belongs after bind, and the target must not use those views once it has run.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

// Generated code from Butter Knife. Do not modify!
public class MyFragment$$ViewBinder<T extends com.jalridex.tnl.Fragment.MyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so binding stops at the first id the layout lacks;
   * the quoted text names the field or method, so the reported error points at the binding that
   * needed that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // SystemBar, NavMenu, NavBack and Indicator are declared as plain View in the fragment, so
    // they are stored without castView.
    view = finder.findRequiredView(source, R.id.SystemBar, "field 'mSystemBar'");
    target.mSystemBar = view;
    view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
    // castView casts to the field's declared type, here RelativeLayout; a layout that uses this id
    // for another widget type fails at this step rather than later inside the fragment.
    target.mNavigation = finder.castView(view, R.id.Navigation, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.NavMenu, "field 'mNavMenu' and method 'NavMenu'");
    target.mNavMenu = view;
    // The debouncing listener ignores further clicks on any such listener until the current click
    // has been handled on the main thread, so a quick double tap calls NavMenu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.NavBack, "field 'mNavBack' and method 'NavBack'");
    target.mNavBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavBack();
      }
    });
    // NavFun is both a field and a click target, so one lookup serves both the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.NavFun, "field 'mNavFun' and method 'NavFun'");
    target.mNavFun = finder.castView(view, R.id.NavFun, "field 'mNavFun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavFun();
      }
    });
    view = finder.findRequiredView(source, R.id.TopLayout, "field 'mTopLayout'");
    target.mTopLayout = finder.castView(view, R.id.TopLayout, "field 'mTopLayout'");
    view = finder.findRequiredView(source, R.id.IconBack, "field 'mIconBack'");
    target.mIconBack = finder.castView(view, R.id.IconBack, "field 'mIconBack'");
    view = finder.findRequiredView(source, R.id.Icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.Icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.CircleProgressBar, "field 'mCircleProgressBar'");
    target.mCircleProgressBar = finder.castView(view, R.id.CircleProgressBar, "field 'mCircleProgressBar'");
    view = finder.findRequiredView(source, R.id.Name, "field 'mName'");
    target.mName = finder.castView(view, R.id.Name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.TabLayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.TabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.Tab_Read_Counter, "field 'mTab_Read_Counter'");
    target.mTab_Read_Counter = finder.castView(view, R.id.Tab_Read_Counter, "field 'mTab_Read_Counter'");
    view = finder.findRequiredView(source, R.id.Tab_Like_Counter, "field 'mTab_Like_Counter'");
    target.mTab_Like_Counter = finder.castView(view, R.id.Tab_Like_Counter, "field 'mTab_Like_Counter'");
    view = finder.findRequiredView(source, R.id.Tab_Author_Counter, "field 'mTab_Author_Counter'");
    target.mTab_Author_Counter = finder.castView(view, R.id.Tab_Author_Counter, "field 'mTab_Author_Counter'");
    view = finder.findRequiredView(source, R.id.Indicator, "field 'mIndicator'");
    target.mIndicator = view;
    view = finder.findRequiredView(source, R.id.AwardRecyclerView, "field 'mAwardRecyclerView'");
    target.mAwardRecyclerView = finder.castView(view, R.id.AwardRecyclerView, "field 'mAwardRecyclerView'");
    view = finder.findRequiredView(source, R.id.BottomViewPager, "field 'mBottomViewPager'");
    target.mBottomViewPager = finder.castView(view, R.id.BottomViewPager, "field 'mBottomViewPager'");
    // The three tab buttons have no field of their own; each listener passes the clicked view on,
    // and Tab parses that view's tag as the page index.
    view = finder.findRequiredView(source, R.id.Tab_Read, "method 'Tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Tab(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.Tab_Like, "method 'Tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Tab(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.Tab_Author, "method 'Tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Tab(p0);
      }
    });
    // The tab views are looked up a second time to fill TabList; the order Read, Like, Author
    // fixes their list indexes at 0, 1 and 2, which selectTab pairs with ViewPager positions.
    target.TabList = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.Tab_Read, "field 'TabList'"), 
        finder.<View>findRequiredView(source, R.id.Tab_Like, "field 'TabList'"), 
        finder.<View>findRequiredView(source, R.id.Tab_Author, "field 'TabList'"));
  }

  /**
   * Only the fields are reset to null here; the listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mSystemBar = null;
    target.mNavigation = null;
    target.mNavMenu = null;
    target.mNavBack = null;
    target.mNavFun = null;
    target.mTopLayout = null;
    target.mIconBack = null;
    target.mIcon = null;
    target.mCircleProgressBar = null;
    target.mName = null;
    target.mTabLayout = null;
    target.mTab_Read_Counter = null;
    target.mTab_Like_Counter = null;
    target.mTab_Author_Counter = null;
    target.mIndicator = null;
    target.mAwardRecyclerView = null;
    target.mBottomViewPager = null;
    target.TabList = null;
  }
}
