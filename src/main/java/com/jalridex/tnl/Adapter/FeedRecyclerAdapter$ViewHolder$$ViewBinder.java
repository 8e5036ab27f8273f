/*
 * Connects each field of a FeedRecyclerAdapter.ViewHolder to the view in its row layout, and later
 * clears those fields. In bind, finder looks up each of the sixteen ids in source. Fields whose
 * type is View take the result as it is. Fields declared with a narrower type go through castView.
 * unbind sets the same sixteen fields back to null. ButterKnife.bind in the holder's constructor
 * finds this class through the holder's class name.
 */
package com.jalridex.tnl.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalridex.tnl.R;

public class FeedRecyclerAdapter$ViewHolder$$ViewBinder<T extends FeedRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the inflated layout, and the quoted field
   * name goes into that error. Every id below must therefore exist in the row layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Header, "field 'mHeader'");
    target.mHeader = view;
    view = finder.findRequiredView(source, R.id.Refresh, "field 'mRefresh'");
    target.mRefresh = view;
    view = finder.findRequiredView(source, R.id.ImageLayout, "field 'mImageLayout'");
    target.mImageLayout = view;
    view = finder.findRequiredView(source, R.id.Feed, "field 'mFeed'");
    // mFeed is declared as LinearLayout, so the view is cast rather than assigned. A view of
    // another type fails here, and the failure names this field.
    target.mFeed = finder.castView(view, R.id.Feed, "field 'mFeed'");
    view = finder.findRequiredView(source, R.id.Image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.Image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.Read, "field 'mRead'");
    target.mRead = view;
    view = finder.findRequiredView(source, R.id.Play, "field 'mPlay'");
    target.mPlay = finder.castView(view, R.id.Play, "field 'mPlay'");
    view = finder.findRequiredView(source, R.id.AuthorLayout, "field 'mAuthorLayout'");
    target.mAuthorLayout = view;
    view = finder.findRequiredView(source, R.id.Author, "field 'mAuthor'");
    target.mAuthor = finder.castView(view, R.id.Author, "field 'mAuthor'");
    view = finder.findRequiredView(source, R.id.Push, "field 'mPush'");
    target.mPush = finder.castView(view, R.id.Push, "field 'mPush'");
    view = finder.findRequiredView(source, R.id.Time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.Time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.Title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.Title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.TodayNewsLayout, "field 'mTodayNewsLayout'");
    target.mTodayNewsLayout = view;
    view = finder.findRequiredView(source, R.id.TodayNews, "field 'mTodayNews'");
    target.mTodayNews = finder.castView(view, R.id.TodayNews, "field 'mTodayNews'");
    view = finder.findRequiredView(source, R.id.Sponsor, "field 'mSponsor'");
    target.mSponsor = view;
    view = finder.findRequiredView(source, R.id.ProgressBar, "field 'mProgressBar'");
    target.mProgressBar = view;
  }

  /**
   * Clearing every field releases the holder's view references. After this, any access to a field
   * reads null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mRefresh = null;
    target.mImageLayout = null;
    target.mFeed = null;
    target.mImage = null;
    target.mRead = null;
    target.mPlay = null;
    target.mAuthorLayout = null;
    target.mAuthor = null;
    target.mPush = null;
    target.mTime = null;
    target.mTitle = null;
    target.mTodayNewsLayout = null;
    target.mTodayNews = null;
    target.mSponsor = null;
    target.mProgressBar = null;
  }
}
