/*
 * Connects the MainFragment's fields and click handlers to views in an already-inflated layout.
 * bind looks up each view by resource id through the ButterKnife Finder and writes it into a
 * package-visible field of the target. It then attaches click listeners that forward to the
 * target's handler methods, and collects eight menu views into MenuList. unbind clears the same
 * view fields so the fragment stops referring to them after its view is destroyed. bind must run
 * before any code that reads these fields.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class MainFragment$$ViewBinder<T extends com.jalridex.tnl.Fragment.MainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout without one of these ids makes bind throw
   * rather than leave a field null; castView likewise fails if the view is not of the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.DrawerLayout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.DrawerLayout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.MainViewFlipper, "field 'mMainViewFlipper'");
    target.mMainViewFlipper = finder.castView(view, R.id.MainViewFlipper, "field 'mMainViewFlipper'");
    view = finder.findRequiredView(source, R.id.Drawer, "field 'mDrawer'");
    // mDrawer and mDrawerScrollView are declared as plain View, so no cast is needed.
    target.mDrawer = view;
    view = finder.findRequiredView(source, R.id.DrawerScrollView, "field 'mDrawerScrollView'");
    target.mDrawerScrollView = view;
    view = finder.findRequiredView(source, R.id.DynamicMenuLayout, "field 'mDynamicMenuLayout'");
    target.mDynamicMenuLayout = finder.castView(view, R.id.DynamicMenuLayout, "field 'mDynamicMenuLayout'");
    view = finder.findRequiredView(source, R.id.SlidingBG, "field 'mSlidingBG'");
    target.mSlidingBG = finder.castView(view, R.id.SlidingBG, "field 'mSlidingBG'");
    view = finder.findRequiredView(source, R.id.SlidingIcon, "field 'mSlidingIcon'");
    target.mSlidingIcon = finder.castView(view, R.id.SlidingIcon, "field 'mSlidingIcon'");
    view = finder.findRequiredView(source, R.id.SlidingName, "field 'mSlidingName'");
    target.mSlidingName = finder.castView(view, R.id.SlidingName, "field 'mSlidingName'");
    view = finder.findRequiredView(source, R.id.SlidingLevel, "field 'mSlidingLevel'");
    target.mSlidingLevel = finder.castView(view, R.id.SlidingLevel, "field 'mSlidingLevel'");
    view = finder.findRequiredView(source, R.id.LazyCounter, "field 'mLazyCounter'");
    target.mLazyCounter = finder.castView(view, R.id.LazyCounter, "field 'mLazyCounter'");
    // Each handler goes through DebouncingOnClickListener, which drops repeated clicks that arrive
    // in quick succession, and simply calls the matching public method on the target.
    view = finder.findRequiredView(source, R.id.My, "method 'My'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.My();
      }
    });
    view = finder.findRequiredView(source, R.id.HomePage, "method 'HomePage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.HomePage();
      }
    });
    view = finder.findRequiredView(source, R.id.Lazy, "method 'Lazy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Lazy();
      }
    });
    view = finder.findRequiredView(source, R.id.VideoChannel, "method 'VideoChannel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.VideoChannel();
      }
    });
    view = finder.findRequiredView(source, R.id.Kind, "method 'Kind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Kind();
      }
    });
    view = finder.findRequiredView(source, R.id.Activity, "method 'Activity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Activity();
      }
    });
    view = finder.findRequiredView(source, R.id.AuthorList, "method 'AuthorList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.AuthorList();
      }
    });
    // Report gets a click listener but is not part of MenuList below, so it has no selected state.
    view = finder.findRequiredView(source, R.id.Report, "method 'Report'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Report();
      }
    });
    view = finder.findRequiredView(source, R.id.Setting, "method 'Setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Setting();
      }
    });
    // The order of these ids fixes the indices used by MainFragment.setMenu: HomePage is 0, and so
    // on through My at 7. The same views found above for click handling are looked up again here.
    target.MenuList = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.HomePage, "field 'MenuList'"), 
        finder.<View>findRequiredView(source, R.id.Lazy, "field 'MenuList'"), 
        finder.<View>findRequiredView(source, R.id.VideoChannel, "field 'MenuList'"), 
        finder.<View>findRequiredView(source, R.id.Kind, "field 'MenuList'"), 
        finder.<View>findRequiredView(source, R.id.Activity, "field 'MenuList'"), 
        finder.<View>findRequiredView(source, R.id.AuthorList, "field 'MenuList'"), 
        finder.<View>findRequiredView(source, R.id.Setting, "field 'MenuList'"), 
        finder.<View>findRequiredView(source, R.id.My, "field 'MenuList'"));
  }

  /**
   * Only fields are nulled here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mDrawerLayout = null;
    target.mMainViewFlipper = null;
    target.mDrawer = null;
    target.mDrawerScrollView = null;
    target.mDynamicMenuLayout = null;
    target.mSlidingBG = null;
    target.mSlidingIcon = null;
    target.mSlidingName = null;
    target.mSlidingLevel = null;
    target.mLazyCounter = null;
    target.MenuList = null;
  }
}
