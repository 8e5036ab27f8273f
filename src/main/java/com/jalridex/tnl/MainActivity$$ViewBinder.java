/*
 * Binds MainActivity's view fields to views found in the inflated layout, and clears them again.
 * bind looks up each required view by id through the Finder, stores it on the target, and casts it
 * where the field is an ImageView or TextView. It also gives the OfflineRead view a debounced
 * click listener that calls target.OfflineRead(). unbind nulls the same fields, so the activity no
 * longer holds the views.
 */
package com.jalridex.tnl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends com.jalridex.tnl.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the source layout. The quoted text names the
    // field (and method, for OfflineRead) that needed it, for use in that failure message.
    view = finder.findRequiredView(source, R.id.DomainLanding, "field 'mDomainLanding'");
    target.mDomainLanding = view;
    view = finder.findRequiredView(source, R.id.Landing, "field 'mLanding'");
    target.mLanding = view;
    view = finder.findRequiredView(source, R.id.OfflineRead, "field 'mOfflineRead' and method 'OfflineRead'");
    target.mOfflineRead = view;
    // DebouncingOnClickListener ignores a tap that arrives right after another click, so one burst
    // of taps calls OfflineRead once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OfflineRead();
      }
    });
    view = finder.findRequiredView(source, R.id.IntroLayout, "field 'mIntroLayout'");
    target.mIntroLayout = view;
    view = finder.findRequiredView(source, R.id.IntroFloat, "field 'mIntroFloat'");
    target.mIntroFloat = view;
    view = finder.findRequiredView(source, R.id.IntroMask, "field 'mIntroMask'");
    target.mIntroMask = view;
    view = finder.findRequiredView(source, R.id.IntroMaskTop, "field 'mIntroMaskTop'");
    target.mIntroMaskTop = view;
    view = finder.findRequiredView(source, R.id.IntroMaskBottom, "field 'mIntroMaskBottom'");
    target.mIntroMaskBottom = view;
    view = finder.findRequiredView(source, R.id.IntroRectangle, "field 'mIntroRectangle'");
    target.mIntroRectangle = view;
    view = finder.findRequiredView(source, R.id.IntroStar, "field 'mIntroStar'");
    // castView is used only for fields typed ImageView or TextView; the plain View fields take the
    // found view directly.
    target.mIntroStar = finder.castView(view, R.id.IntroStar, "field 'mIntroStar'");
    view = finder.findRequiredView(source, R.id.IntroTitle, "field 'mIntroTitle'");
    target.mIntroTitle = finder.castView(view, R.id.IntroTitle, "field 'mIntroTitle'");
    view = finder.findRequiredView(source, R.id.IntroPage, "field 'mIntroPage'");
    target.mIntroPage = finder.castView(view, R.id.IntroPage, "field 'mIntroPage'");
    view = finder.findRequiredView(source, R.id.IntroNext, "field 'mIntroNext'");
    target.mIntroNext = finder.castView(view, R.id.IntroNext, "field 'mIntroNext'");
    view = finder.findRequiredView(source, R.id.IntroNextIcon, "field 'mIntroNextIcon'");
    target.mIntroNextIcon = finder.castView(view, R.id.IntroNextIcon, "field 'mIntroNextIcon'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here. The click listener set in bind stays on the view
    // itself.
    target.mDomainLanding = null;
    target.mLanding = null;
    target.mOfflineRead = null;
    target.mIntroLayout = null;
    target.mIntroFloat = null;
    target.mIntroMask = null;
    target.mIntroMaskTop = null;
    target.mIntroMaskBottom = null;
    target.mIntroRectangle = null;
    target.mIntroStar = null;
    target.mIntroTitle = null;
    target.mIntroPage = null;
    target.mIntroNext = null;
    target.mIntroNextIcon = null;
  }
}
