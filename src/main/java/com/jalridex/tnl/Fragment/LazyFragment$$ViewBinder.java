/*
 * Binds the views of a LazyFragment and wires its menu click. bind looks up each required view by
 * id in the given source and stores it in the target's field; unbind sets those fields back to
 * null. bind must run before the fragment touches any bound field. unbind runs once the view is
 * gone, which LazyFragment.onDestroyView does through ButterKnife.unbind.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

/**
 * Generated code from Butterknife. Do not modify!
 */
public class LazyFragment$$ViewBinder<T extends LazyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is absent.
   * castView then converts the found view to the field's declared type, such as CardView,
   * ImageView or TextView, before it is stored in the target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.Navigation, "field 'mNavigation'");
    view = finder.findRequiredView(source, R.id.Card4, "field 'mCard4'");
    target.mCard4 = finder.castView(view, R.id.Card4, "field 'mCard4'");
    view = finder.findRequiredView(source, R.id.Image4, "field 'mImage4'");
    target.mImage4 = finder.castView(view, R.id.Image4, "field 'mImage4'");
    view = finder.findRequiredView(source, R.id.Title4, "field 'mTitle4'");
    target.mTitle4 = finder.castView(view, R.id.Title4, "field 'mTitle4'");
    view = finder.findRequiredView(source, R.id.Card4Mask, "field 'mCard4Mask'");
    // The four mask fields are declared as plain View, so the found view is stored directly with
    // no cast.
    target.mCard4Mask = view;
    view = finder.findRequiredView(source, R.id.Card3, "field 'mCard3'");
    target.mCard3 = finder.castView(view, R.id.Card3, "field 'mCard3'");
    view = finder.findRequiredView(source, R.id.Image3, "field 'mImage3'");
    target.mImage3 = finder.castView(view, R.id.Image3, "field 'mImage3'");
    view = finder.findRequiredView(source, R.id.Title3, "field 'mTitle3'");
    target.mTitle3 = finder.castView(view, R.id.Title3, "field 'mTitle3'");
    view = finder.findRequiredView(source, R.id.Card3Mask, "field 'mCard3Mask'");
    target.mCard3Mask = view;
    view = finder.findRequiredView(source, R.id.Card2, "field 'mCard2'");
    target.mCard2 = finder.castView(view, R.id.Card2, "field 'mCard2'");
    view = finder.findRequiredView(source, R.id.Image2, "field 'mImage2'");
    target.mImage2 = finder.castView(view, R.id.Image2, "field 'mImage2'");
    view = finder.findRequiredView(source, R.id.Title2, "field 'mTitle2'");
    target.mTitle2 = finder.castView(view, R.id.Title2, "field 'mTitle2'");
    view = finder.findRequiredView(source, R.id.SubTitle2, "field 'mSubTitle2'");
    target.mSubTitle2 = finder.castView(view, R.id.SubTitle2, "field 'mSubTitle2'");
    view = finder.findRequiredView(source, R.id.Card2Mask, "field 'mCard2Mask'");
    target.mCard2Mask = view;
    view = finder.findRequiredView(source, R.id.Card, "field 'mCard'");
    target.mCard = finder.castView(view, R.id.Card, "field 'mCard'");
    view = finder.findRequiredView(source, R.id.Image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.Image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.Title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.Title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.SubTitle, "field 'mSubTitle'");
    target.mSubTitle = finder.castView(view, R.id.SubTitle, "field 'mSubTitle'");
    view = finder.findRequiredView(source, R.id.CardMask, "field 'mCardMask'");
    target.mCardMask = view;
    view = finder.findRequiredView(source, R.id.Hint, "field 'mHint'");
    target.mHint = finder.castView(view, R.id.Hint, "field 'mHint'");
    // NavMenu gets no field, only a click listener. The debouncing listener suppresses repeated
    // clicks in quick succession, and each accepted click calls the fragment's NavMenu method.
    view = finder.findRequiredView(source, R.id.NavMenu, "method 'NavMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.NavMenu();
      }
    });
  }

  /**
   * Clears every field that bind set, so the fragment keeps no references to a destroyed view
   * hierarchy. The NavMenu listener is not a field and is left on its view.
   */
  @Override public void unbind(T target) {
    target.mNavigation = null;
    target.mCard4 = null;
    target.mImage4 = null;
    target.mTitle4 = null;
    target.mCard4Mask = null;
    target.mCard3 = null;
    target.mImage3 = null;
    target.mTitle3 = null;
    target.mCard3Mask = null;
    target.mCard2 = null;
    target.mImage2 = null;
    target.mTitle2 = null;
    target.mSubTitle2 = null;
    target.mCard2Mask = null;
    target.mCard = null;
    target.mImage = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mCardMask = null;
    target.mHint = null;
  }
}
