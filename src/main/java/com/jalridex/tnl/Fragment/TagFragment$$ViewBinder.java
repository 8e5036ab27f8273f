/*
 * Generated ButterKnife binder that fills TagFragment's view fields from a view tree and routes
 * taps on the back button to NavMenu. bind must run before the fragment touches those fields.
 * unbind nulls them, and TagFragment's late network callbacks depend on that to tell that the
 * views are gone.
 */
package com.jalridex.tnl.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class TagFragment$$ViewBinder<T extends TagFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the tree, so a layout missing any of these
    // ids fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.NavTitle, "field 'mNavTitle'");
    target.mNavTitle = finder.castView(view, R.id.NavTitle, "field 'mNavTitle'");
    view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.Navigation, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.ProgressBar, "field 'mProgressBar'");
    // ProgressBar and Empty are declared as plain View, so they are assigned without a cast.
    target.mProgressBar = view;
    view = finder.findRequiredView(source, R.id.Empty, "field 'mEmpty'");
    target.mEmpty = view;
    view = finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.RecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.NavBack, "method 'NavMenu'");
    // The debouncing listener turns rapid repeated taps into one NavMenu call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listener stays on the back button view.
    target.mNavTitle = null;
    target.mNavigation = null;
    target.mProgressBar = null;
    target.mEmpty = null;
    target.mRecyclerView = null;
  }
}
