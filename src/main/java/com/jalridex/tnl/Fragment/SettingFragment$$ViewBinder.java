/*
 * Wires SettingFragment's views: bind looks up each required view in source by id, stores the
 * navigation, push, login-label and domain views in the fragment's fields, attaches click
 * listeners that call NavMenu, TextSizeAuto, TextSizeDay, TextSizeNight and FBLogin, and groups
 * the three text-size boxes into TextSizeList. findRequiredView fails when an id is absent from
 * the layout, so the layout must hold every one of them. unbind nulls only the fields; the click
 * listeners stay on the views.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView casts the found view to the type of the field it is assigned to.
    view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.Navigation, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.IsPush, "field 'mIsPush'");
    target.mIsPush = finder.castView(view, R.id.IsPush, "field 'mIsPush'");
    view = finder.findRequiredView(source, R.id.IsLazyPush, "field 'mIsLazyPush'");
    target.mIsLazyPush = finder.castView(view, R.id.IsLazyPush, "field 'mIsLazyPush'");
    view = finder.findRequiredView(source, R.id.FBLoginText, "field 'mFBLoginText'");
    target.mFBLoginText = finder.castView(view, R.id.FBLoginText, "field 'mFBLoginText'");
    view = finder.findRequiredView(source, R.id.Domain_www, "field 'mDomain_www'");
    target.mDomain_www = finder.castView(view, R.id.Domain_www, "field 'mDomain_www'");
    view = finder.findRequiredView(source, R.id.Domain_hk, "field 'mDomain_hk'");
    target.mDomain_hk = finder.castView(view, R.id.Domain_hk, "field 'mDomain_hk'");
    view = finder.findRequiredView(source, R.id.Domain_international, "field 'mDomain_international'");
    target.mDomain_international = finder.castView(view, R.id.Domain_international, "field 'mDomain_international'");
    view = finder.findRequiredView(source, R.id.Domain_asean, "field 'mDomain_asean'");
    target.mDomain_asean = finder.castView(view, R.id.Domain_asean, "field 'mDomain_asean'");
    view = finder.findRequiredView(source, R.id.NavMenu, "method 'NavMenu'");
    // DebouncingOnClickListener drops repeat clicks that arrive right after one has been handled,
    // so rapid taps call the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.NavMenu();
      }
    });
    // The same three views bound here for clicks are gathered again into TextSizeList at the end
    // of bind.
    view = finder.findRequiredView(source, R.id.TextSizeAuto, "method 'TextSizeAuto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TextSizeAuto();
      }
    });
    view = finder.findRequiredView(source, R.id.TextSizeDay, "method 'TextSizeDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TextSizeDay();
      }
    });
    view = finder.findRequiredView(source, R.id.TextSizeNight, "method 'TextSizeNight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TextSizeNight();
      }
    });
    view = finder.findRequiredView(source, R.id.FBLogin, "method 'FBLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.FBLogin();
      }
    });
    // The order Auto, Day, Night fixes the indexes 0, 1 and 2 that
    // SettingFragment.setTextSizeStyle uses to pick a box.
    target.TextSizeList = ButterKnife.Finder.listOf((CheckBox) finder.findRequiredView(source, R.id.TextSizeAuto, "field 'TextSizeList'"), (CheckBox) finder.findRequiredView(source, R.id.TextSizeDay, "field 'TextSizeList'"), (CheckBox) finder.findRequiredView(source, R.id.TextSizeNight, "field 'TextSizeList'"));
  }

  @Override
  public void unbind(T target) {
    // Fields go back to null so the fragment holds no views after its view is destroyed;
    // SettingFragment.initLoginState checks mFBLoginText for null for this reason.
    target.mNavigation = null;
    target.mIsPush = null;
    target.mIsLazyPush = null;
    target.mFBLoginText = null;
    target.mDomain_www = null;
    target.mDomain_hk = null;
    target.mDomain_international = null;
    target.mDomain_asean = null;
    target.TextSizeList = null;
  }
}
