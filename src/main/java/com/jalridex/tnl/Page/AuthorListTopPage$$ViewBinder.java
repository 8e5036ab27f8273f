/*
 * Binds AuthorListTopPage's picture and name views from the inflated layout and routes taps on the
 * picture to its Image method.
 */
package com.jalridex.tnl.Page;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class AuthorListTopPage$$ViewBinder<T extends AuthorListTopPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Image, "field 'mImage' and method 'Image'");
    target.mImage = finder.castView(view, R.id.Image, "field 'mImage'");
    // The listener captures target, so taps call Image on the same fragment instance that was
    // bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Image();
      }
    });
    view = finder.findRequiredView(source, R.id.Name, "field 'mName'");
    target.mName = finder.castView(view, R.id.Name, "field 'mName'");
  }

  /**
   * Clearing both fields after onDestroyView keeps the fragment from holding views it no longer
   * shows.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mName = null;
  }
}
