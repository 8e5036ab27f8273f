/*
 * Attaches AuthorDetailFragment to its inflated layout. bind finds each required view by id, casts
 * it to the field's type where narrower, and stores it on the target. The Subscribe and NavBack
 * views also get debouncing click listeners that call target.Subscribe and target.NavBack,
 * ignoring quick repeat taps. unbind nulls the nine view fields, which the fragment's null check
 * on mSubscribe depends on.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.olislibrary_v3.view.ScrollView.OlisScrollView;
import com.jalridex.tnl.R;

public class AuthorDetailFragment$$ViewBinder<T extends AuthorDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.SystemBar, "field 'mSystemBar'");
        target.mSystemBar = view;
        view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
        target.mNavigation = view;
        view = finder.findRequiredView(source, R.id.ScrollView, "field 'mScrollView'");
        target.mScrollView = (OlisScrollView) finder.castView(view, R.id.ScrollView, "field 'mScrollView'");
        view = finder.findRequiredView(source, R.id.Image, "field 'mImage'");
        target.mImage = (ImageView) finder.castView(view, R.id.Image, "field 'mImage'");
        view = finder.findRequiredView(source, R.id.Name, "field 'mName'");
        target.mName = (TextView) finder.castView(view, R.id.Name, "field 'mName'");
        // Subscribe is both a field and a click target, so the same view gets a cast field and a
        // listener calling target.Subscribe.
        view = finder.findRequiredView(source, R.id.Subscribe, "field 'mSubscribe' and method 'Subscribe'");
        target.mSubscribe = (TextView) finder.castView(view, R.id.Subscribe, "field 'mSubscribe'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.Subscribe();
            }
        });
        view = finder.findRequiredView(source, R.id.Info, "field 'mInfo'");
        target.mInfo = (TextView) finder.castView(view, R.id.Info, "field 'mInfo'");
        view = finder.findRequiredView(source, R.id.ProgressBar, "field 'mProgressBar'");
        target.mProgressBar = view;
        view = finder.findRequiredView(source, R.id.PostLayout, "field 'mPostLayout'");
        target.mPostLayout = (LinearLayout) finder.castView(view, R.id.PostLayout, "field 'mPostLayout'");
        // NavBack is a click target only, so it has no field to clear in unbind.
        view = finder.findRequiredView(source, R.id.NavBack, "method 'NavBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.NavBack();
            }
        });
    }

    /**
     * Clears every bound field; the click listeners remain attached to the views.
     */
    @Override public void unbind(T target) {
        target.mSystemBar = null;
        target.mNavigation = null;
        target.mScrollView = null;
        target.mImage = null;
        target.mName = null;
        target.mSubscribe = null;
        target.mInfo = null;
        target.mProgressBar = null;
        target.mPostLayout = null;
    }
}
