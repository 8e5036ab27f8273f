/*
 * Wires a KindCellFragment to its inflated layout. bind looks up three required views by id and
 * casts them into the target's fields. It also attaches a debounced click listener on the back
 * button that calls NavBack. unbind clears those three fields again.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class KindCellFragment$$ViewBinder<T extends KindCellFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup is paired with a cast to the field's declared type, and the string only
    // labels the target in error messages.
    view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.Navigation, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.NavTitle, "field 'mNavTitle'");
    target.mNavTitle = finder.castView(view, R.id.NavTitle, "field 'mNavTitle'");
    view = finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.RecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.NavBack, "method 'NavBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.NavBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mNavigation = null;
    target.mNavTitle = null;
    target.mRecyclerView = null;
  }
}
