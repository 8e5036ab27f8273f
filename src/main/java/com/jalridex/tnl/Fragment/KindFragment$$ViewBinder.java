/*
 * Binds a KindFragment's navigation bar, progress view and list by id. It hooks the menu button to
 * a debounced call of NavMenu. unbind nulls the three fields.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class KindFragment$$ViewBinder<T extends KindFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.Navigation, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.ProgressBar, "field 'mProgressBar'");
    // The progress view is stored as a plain View, so no cast is needed.
    target.mProgressBar = view;
    view = finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.RecyclerView, "field 'mRecyclerView'");
    // The menu button is only looked up to attach its listener and is not kept in a field.
    view = finder.findRequiredView(source, R.id.NavMenu, "method 'NavMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.NavMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mNavigation = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;
  }
}
