/*
 * Wires DomainDialog's views. The mask and layout are stored in fields, and the four domain
 * buttons (www, hk, international and asean) all route clicks to DomainClick with the clicked
 * view, which lets that method read the view's tag. Only www is also kept as a field; the other
 * three get listeners only. Mask clicks go to the parameterless Mask handler, and unbind clears
 * the three stored fields.
 */
package com.jalridex.tnl.Dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class DomainDialog$$ViewBinder<T extends DomainDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Mask, "field 'mMask' and method 'Mask'");
    target.mMask = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // first one, so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Mask();
      }
    });
    view = finder.findRequiredView(source, R.id.Layout, "field 'mLayout'");
    target.mLayout = view;
    view = finder.findRequiredView(source, R.id.www, "field 'mwww' and method 'DomainClick'");
    target.mwww = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.DomainClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hk, "method 'DomainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.DomainClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.international, "method 'DomainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.DomainClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.asean, "method 'DomainClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.DomainClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mMask = null;
    target.mLayout = null;
    target.mwww = null;
  }
}
