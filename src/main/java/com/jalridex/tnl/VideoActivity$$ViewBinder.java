/*
 * Fills VideoActivity's mVideoView from its content view when ButterKnife.bind(this) runs in
 * onCreate, and nulls it when onDestroy unbinds.
 */
package com.jalridex.tnl;

import android.view.View;

import butterknife.ButterKnife;

public class VideoActivity$$ViewBinder<T extends VideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.VideoView, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.VideoView, "field 'mVideoView'");
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
  }
}
