/*
 * Connects TopPage to its inflated layout. bind finds the required Image, Title and Tag views by
 * id, casts them into mImage, mTitle and mTag, and wires a click on the image to target.Image().
 * unbind clears the three fields but leaves the click listener on the view.
 */
package com.jalridex.tnl.Page;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class TopPage$$ViewBinder<T extends TopPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Image, "field 'mImage' and method 'Image'");
    target.mImage = finder.castView(view, R.id.Image, "field 'mImage'");
    // ButterKnife's debouncing listener drops a repeated tap that arrives before the previous
    // click has been handled, so a fast double tap calls Image() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Image();
      }
    });
    view = finder.findRequiredView(source, R.id.Title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.Title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.Tag, "field 'mTag'");
    target.mTag = finder.castView(view, R.id.Tag, "field 'mTag'");
  }

  @Override public void unbind(T target) {
    target.mImage = null;
    target.mTitle = null;
    target.mTag = null;
  }
}
