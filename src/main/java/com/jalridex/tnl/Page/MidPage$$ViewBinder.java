/*
 * Binds MidPage's text view by id and routes clicks on the text layout, through ButterKnife's
 * debouncing listener, to MidPage.TextLayout. findRequiredView fails if either view is missing.
 * unbind nulls mText only, and the click listener stays on its view.
 */
package com.jalridex.tnl.Page;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class MidPage$$ViewBinder<T extends com.jalridex.tnl.Page.MidPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Text, "field 'mText'");
    target.mText = finder.castView(view, R.id.Text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.TextLayout, "method 'TextLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.TextLayout();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mText = null;
  }
}
