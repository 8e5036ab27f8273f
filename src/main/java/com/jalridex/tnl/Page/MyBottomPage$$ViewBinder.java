/*
 * Connects MyBottomPage to its inflated layout: bind looks up the required RecyclerView by id and
 * assigns it to mRecyclerView, and unbind sets that field back to null.
 */
package com.jalridex.tnl.Page;

import android.view.View;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class MyBottomPage$$ViewBinder<T extends MyBottomPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.RecyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
