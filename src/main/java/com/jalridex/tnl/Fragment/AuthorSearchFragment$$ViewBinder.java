/*
 * Connects the views of an AuthorSearchFragment layout to its five fields and sends taps on
 * NavBack to its NavMenu method. unbind nulls those fields again.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class AuthorSearchFragment$$ViewBinder<T extends AuthorSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, if the id is missing from the layout. castView
    // then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.NavTitle, "field 'mNavTitle'");
    target.mNavTitle = finder.castView(view, R.id.NavTitle, "field 'mNavTitle'");
    view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.Navigation, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.ProgressBar, "field 'mProgressBar'");
    target.mProgressBar = view;
    view = finder.findRequiredView(source, R.id.Empty, "field 'mEmpty'");
    target.mEmpty = view;
    view = finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.RecyclerView, "field 'mRecyclerView'");
    // NavBack is looked up only to attach a debounced listener; it is kept in no field, and unbind
    // leaves the listener in place.
    view = finder.findRequiredView(source, R.id.NavBack, "method 'NavMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.NavMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mNavTitle = null;
    target.mNavigation = null;
    target.mProgressBar = null;
    target.mEmpty = null;
    target.mRecyclerView = null;
  }
}
