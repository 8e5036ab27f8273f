/*
 * Fills the image and title fields of ActivityRecyclerAdapter.ViewHolder from its row view, and
 * clears them again on unbind.
 */
package com.jalridex.tnl.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class ActivityRecyclerAdapter$ViewHolder$$ViewBinder<T extends ActivityRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the row lacks this id;
    // castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.Image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.Image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.Title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.Title, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    target.mImage = null;
    target.mTitle = null;
  }
}
