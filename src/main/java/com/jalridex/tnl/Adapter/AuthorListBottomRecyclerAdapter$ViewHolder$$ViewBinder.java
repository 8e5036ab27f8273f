/*
 * Fills the four fields of AuthorListBottomRecyclerAdapter.ViewHolder from its row view: the Feed
 * layout, the avatar image, the name and the post counter.
 */
package com.jalridex.tnl.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class AuthorListBottomRecyclerAdapter$ViewHolder$$ViewBinder<T extends AuthorListBottomRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if its id is missing from the row, and castView
    // converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.Feed, "field 'mFeed'");
    target.mFeed = finder.castView(view, R.id.Feed, "field 'mFeed'");
    view = finder.findRequiredView(source, R.id.Image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.Image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.Name, "field 'mName'");
    target.mName = finder.castView(view, R.id.Name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.Counter, "field 'mCounter'");
    target.mCounter = finder.castView(view, R.id.Counter, "field 'mCounter'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.mFeed = null;
    target.mImage = null;
    target.mName = null;
    target.mCounter = null;
  }
}
