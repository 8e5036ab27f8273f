/*
 * bind finds the NewsViewPager view in source, casts it and stores it in the fragment's
 * mNewsViewPager; unbind nulls that field so the fragment stops holding the view.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class NewsDetailMainFragment$$ViewBinder<T extends NewsDetailMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.NewsViewPager, "field 'mNewsViewPager'");
    target.mNewsViewPager = finder.castView(view, R.id.NewsViewPager, "field 'mNewsViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mNewsViewPager = null;
  }
}
