/*
 * Connects ActivityFragment to its inflated layout. bind looks up each required view by id, casts
 * it where the field has a narrower type, and stores it on the target. It then wires the NavMenu
 * view's click to target.NavMenu through ButterKnife's debouncing listener, which drops rapid
 * repeat clicks. unbind clears the four view fields so the fragment keeps no views after its view
 * is destroyed; the click listener stays on the view itself.
 */
package com.jalridex.tnl.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

public class ActivityFragment$$ViewBinder<T extends ActivityFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.Navigation, "field 'mNavigation'");
        target.mNavigation = (RelativeLayout) finder.castView(view, R.id.Navigation, "field 'mNavigation'");
        view = finder.findRequiredView(source, R.id.ProgressBar, "field 'mProgressBar'");
        target.mProgressBar = view;
        view = finder.findRequiredView(source, R.id.Empty, "field 'mEmpty'");
        target.mEmpty = view;
        view = finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.RecyclerView, "field 'mRecyclerView'");
        // NavMenu has no field, so only a click listener is attached here and unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.NavMenu, "method 'NavMenu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.NavMenu();
            }
        });
    }

    @Override public void unbind(T target) {
        target.mNavigation = null;
        target.mProgressBar = null;
        target.mEmpty = null;
        target.mRecyclerView = null;
    }
}
