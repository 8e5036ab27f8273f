/*
 * Binds LazyFinishedDialog's mask, layout and spinning view into its fields, and routes clicks on
 * the mask to Mask and on the OK button to OK. The OK button itself is not stored. unbind clears
 * the three stored fields.
 */
package com.jalridex.tnl.Dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class LazyFinishedDialog$$ViewBinder<T extends LazyFinishedDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The mask is both stored and wired, so tapping it calls the empty Mask handler.
    view = finder.findRequiredView(source, R.id.Mask, "field 'mMask' and method 'Mask'");
    target.mMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Mask();
      }
    });
    view = finder.findRequiredView(source, R.id.Layout, "field 'mLayout'");
    target.mLayout = view;
    view = finder.findRequiredView(source, R.id.Finished, "field 'mFinished'");
    target.mFinished = view;
    view = finder.findRequiredView(source, R.id.OK, "method 'OK'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OK();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mMask = null;
    target.mLayout = null;
    target.mFinished = null;
  }
}
