/*
 * Connects the views of an AuthorListFragment layout to the fragment's fields and sends clicks on
 * four views to its methods. bind must run before the fragment touches those fields. unbind clears
 * them again.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class AuthorListFragment$$ViewBinder<T extends AuthorListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the quoted description
    // names the field or method in that error.
    view = finder.findRequiredView(source, R.id.SystemBar, "field 'mSystemBar'");
    target.mSystemBar = view;
    view = finder.findRequiredView(source, R.id.KindCellMidViewPager, "field 'mFeedMidViewPager'");
    // castView converts the found view to the field's declared ViewPager type, and a type mismatch
    // fails with the same description.
    target.mFeedMidViewPager = finder.castView(view, R.id.KindCellMidViewPager, "field 'mFeedMidViewPager'");
    view = finder.findRequiredView(source, R.id.FeedMidIndicator, "field 'mFeedMidIndicator'");
    target.mFeedMidIndicator = view;
    view = finder.findRequiredView(source, R.id.KindCellBottomViewPager, "field 'mFeedBottomViewPager'");
    target.mFeedBottomViewPager = finder.castView(view, R.id.KindCellBottomViewPager, "field 'mFeedBottomViewPager'");
    view = finder.findRequiredView(source, R.id.SearchBarMask, "field 'mSearchBarMask'");
    target.mSearchBarMask = view;
    // This view both fills a field and gets a click handler, so one lookup serves both purposes.
    view = finder.findRequiredView(source, R.id.SearchBarHide, "field 'mSearchBarHide' and method 'SearchBarHide'");
    target.mSearchBarHide = view;
    // The debouncing listener ignores a click that arrives while an earlier click is still being
    // handled, so one fast double tap runs SearchBarHide once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SearchBarHide();
      }
    });
    view = finder.findRequiredView(source, R.id.SearchBarLayout, "field 'mSearchBarLayout'");
    target.mSearchBarLayout = finder.castView(view, R.id.SearchBarLayout, "field 'mSearchBarLayout'");
    view = finder.findRequiredView(source, R.id.SearchBar, "field 'mSearchBar'");
    target.mSearchBar = finder.castView(view, R.id.SearchBar, "field 'mSearchBar'");
    // NavMenu, Search and SearchIcon are looked up only to attach listeners and are kept in no
    // field.
    view = finder.findRequiredView(source, R.id.NavMenu, "method 'NavMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.NavMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.Search, "method 'Search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Search();
      }
    });
    view = finder.findRequiredView(source, R.id.SearchIcon, "method 'SearchIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SearchIcon();
      }
    });
  }

  /**
   * Only the eight fields set in bind are nulled here; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mSystemBar = null;
    target.mFeedMidViewPager = null;
    target.mFeedMidIndicator = null;
    target.mFeedBottomViewPager = null;
    target.mSearchBarMask = null;
    target.mSearchBarHide = null;
    target.mSearchBarLayout = null;
    target.mSearchBar = null;
  }
}
