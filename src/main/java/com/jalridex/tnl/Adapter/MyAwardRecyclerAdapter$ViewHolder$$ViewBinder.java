/*
 * ButterKnife binder that fills the holder's mImage and mTitle from R.id.Image and R.id.Title in
 * bind and sets both to null in unbind.
 */
package com.jalridex.tnl.Adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class MyAwardRecyclerAdapter$ViewHolder$$ViewBinder<T extends MyAwardRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required; a layout lacking either id fails the bind.
    view = finder.findRequiredView(source, R.id.Image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.Image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.Title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.Title, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    // Clears the references so the holder no longer holds the views after unbinding.
    target.mImage = null;
    target.mTitle = null;
  }
}
