/*
 * Connects AuthorListBottomPage's grid field to the R.id.RecyclerView view of the inflated layout
 * when ButterKnife binds the fragment, and clears it again on unbind.
 */
package com.jalridex.tnl.Page;

import android.view.View;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class AuthorListBottomPage$$ViewBinder<T extends AuthorListBottomPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.RecyclerView, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    // Cleared so the fragment keeps no view once onDestroyView calls ButterKnife.unbind.
    target.mRecyclerView = null;
  }
}
