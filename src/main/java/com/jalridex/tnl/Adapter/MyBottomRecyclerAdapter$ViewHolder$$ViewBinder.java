/*
 * Finds six child views of a MyBottomRecyclerAdapter row by resource id in the given source and
 * stores them in the matching holder fields. bind casts every one except the header to its
 * declared widget type. unbind sets the same six fields back to null, so the holder drops its view
 * references.
 */
package com.jalridex.tnl.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class MyBottomRecyclerAdapter$ViewHolder$$ViewBinder<T extends MyBottomRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the row layout lacks this id, so every
    // id used here must exist in the layout.
    view = finder.findRequiredView(source, R.id.Header, "field 'mHeader'");
    target.mHeader = view;
    view = finder.findRequiredView(source, R.id.MsgLayout, "field 'mMsgLayout'");
    target.mMsgLayout = (LinearLayout) finder.castView(view, R.id.MsgLayout, "field 'mMsgLayout'");
    view = finder.findRequiredView(source, R.id.Date, "field 'mDate'");
    target.mDate = (TextView) finder.castView(view, R.id.Date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.Msg, "field 'mMsg'");
    target.mMsg = (TextView) finder.castView(view, R.id.Msg, "field 'mMsg'");
    view = finder.findRequiredView(source, R.id.Time, "field 'mTime'");
    target.mTime = (TextView) finder.castView(view, R.id.Time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.Empty, "field 'mEmpty'");
    target.mEmpty = (TextView) finder.castView(view, R.id.Empty, "field 'mEmpty'");
  }

  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mMsgLayout = null;
    target.mDate = null;
    target.mMsg = null;
    target.mTime = null;
    target.mEmpty = null;
  }
}
