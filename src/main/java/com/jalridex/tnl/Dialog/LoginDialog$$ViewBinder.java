/*
 * Wires LoginDialog's views and clicks after its layout is inflated. bind looks up each required
 * id in source and stores the mask, layout and content views in the dialog's fields, casting
 * content to TextView. It also routes clicks on the mask, Login, GoogleLogin and Not ids to the
 * matching dialog methods, and unbind later nulls those three fields.
 */
package com.jalridex.tnl.Dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class LoginDialog$$ViewBinder<T extends LoginDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field or method when the id is
    // absent, so every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.Mask, "field 'mMask' and method 'Mask'");
    target.mMask = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // finished, so a quick double tap does not call the dialog method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Mask();
      }
    });
    view = finder.findRequiredView(source, R.id.Layout, "field 'mLayout'");
    target.mLayout = view;
    view = finder.findRequiredView(source, R.id.Content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.Content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.Login, "method 'Login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Login();
      }
    });
    view = finder.findRequiredView(source, R.id.GoogleLogin, "method 'GoogleLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.GoogleLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.Not, "method 'Not'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Not();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mMask = null;
    target.mLayout = null;
    target.mContent = null;
  }
}
