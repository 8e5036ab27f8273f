/*
 * Looks up the refresh layout and the list by id in the inflated view and casts them into
 * FeedPage's fields. findRequiredView fails when a view is missing, and castView fails when its
 * type doesn't match. unbind clears both fields, so they are null between views.
 */
package com.jalridex.tnl.Page;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.jalridex.tnl.R;

public class FeedPage$$ViewBinder<T extends com.jalridex.tnl.Page.FeedPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.PullRefreshLayout, "field 'mPullRefreshLayout'");
    target.mPullRefreshLayout = finder.castView(view, R.id.PullRefreshLayout, "field 'mPullRefreshLayout'");
    view = finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.RecyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mPullRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
