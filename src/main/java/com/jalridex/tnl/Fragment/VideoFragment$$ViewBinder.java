/*
 * Generated ButterKnife binder for VideoFragment. bind finds the navigation bar, progress view and
 * list, and routes NavMenu taps to the fragment's NavMenu. unbind nulls the three fields, which
 * the playlist callback relies on to detect a destroyed view.
 */
package com.jalridex.tnl.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class VideoFragment$$ViewBinder<T extends VideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing, so layout errors surface when binding.
    view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.Navigation, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.ProgressBar, "field 'mProgressBar'");
    target.mProgressBar = view;
    view = finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.RecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.NavMenu, "method 'NavMenu'");
    // Rapid repeated taps are debounced into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    // The listener set on the menu button is not removed here.
    target.mNavigation = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;
  }
}
