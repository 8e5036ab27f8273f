/*
 * Binds TNLDialog's views on inflation. bind finds each required id and stores the mask, layout,
 * title, content, OK and offline-read views in the dialog's fields, casting all but mask and
 * layout to TextView. Clicks on mask, OK and offline-read go to the matching dialog methods
 * through debouncing listeners. unbind nulls all six fields, while the listeners stay on the
 * views.
 */
package com.jalridex.tnl.Dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class TNLDialog$$ViewBinder<T extends TNLDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted description, so the layout must
    // contain every id bound here.
    view = finder.findRequiredView(source, R.id.Mask, "field 'mMask' and method 'Mask'");
    target.mMask = view;
    // Setting a listener makes the mask clickable, so taps on it are handled here even though
    // TNLDialog.Mask is empty.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Mask();
      }
    });
    view = finder.findRequiredView(source, R.id.Layout, "field 'mLayout'");
    target.mLayout = view;
    view = finder.findRequiredView(source, R.id.Title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.Title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.Content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.Content, "field 'mContent'");
    // castView fails if the OK view is not a TextView; the same holds for the other cast views.
    view = finder.findRequiredView(source, R.id.OK, "field 'mOK' and method 'OK'");
    target.mOK = finder.castView(view, R.id.OK, "field 'mOK'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OK();
      }
    });
    view = finder.findRequiredView(source, R.id.OfflineRead, "field 'mOfflineRead' and method 'OfflineRead'");
    target.mOfflineRead = finder.castView(view, R.id.OfflineRead, "field 'mOfflineRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OfflineRead();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mMask = null;
    target.mLayout = null;
    target.mTitle = null;
    target.mContent = null;
    target.mOK = null;
    target.mOfflineRead = null;
  }
}
