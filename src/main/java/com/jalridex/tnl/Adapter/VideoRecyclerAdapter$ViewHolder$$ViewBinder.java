/*
 * Finds the image and title views of a VideoRecyclerAdapter row by id in the given source, casts
 * them to ImageView and TextView, and stores them in the holder. unbind clears both fields.
 */
package com.jalridex.tnl.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class VideoRecyclerAdapter$ViewHolder$$ViewBinder<T extends VideoRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Image, "field 'mImage'");
    target.mImage = (ImageView) finder.castView(view, R.id.Image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.Title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.Title, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    target.mImage = null;
    target.mTitle = null;
  }
}
