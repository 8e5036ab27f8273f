/*
 * ButterKnife binder that fills the holder's mName from R.id.Name in bind and sets it to null in
 * unbind.
 */
package com.jalridex.tnl.Adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class KindRecyclerAdapter$ViewHolder$$ViewBinder<T extends KindRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is required, so ButterKnife fails the bind if the layout lacks R.id.Name.
    view = finder.findRequiredView(source, R.id.Name, "field 'mName'");
    target.mName = finder.castView(view, R.id.Name, "field 'mName'");
  }

  @Override public void unbind(T target) {
    target.mName = null;
  }
}
