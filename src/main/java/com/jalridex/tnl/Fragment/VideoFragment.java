/*
 * Shows a Brightcove playlist in a list. onCreateView only binds the views and sets up the layout;
 * loading starts only when GetVideo is called, and the list is filled once the playlist arrives.
 * GetVideo, the playlist callbacks and onDestroyView all share the isInited flag. A failed load or
 * a rebuilt view therefore lets the next GetVideo call fetch again. The menu button forwards to a
 * MainFragment found in the activity's fragment manager.
 */
package com.jalridex.tnl.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brightcove.player.media.Catalog;
import com.brightcove.player.media.PlaylistListener;
import com.brightcove.player.model.Playlist;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.RecyclerView.OlisLayoutManager;
import com.jalridex.tnl.Adapter.VideoRecyclerAdapter;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoFragment extends Fragment {

    @Bind(R.id.Navigation) RelativeLayout mNavigation;
    @Bind(R.id.ProgressBar) View mProgressBar;
    @Bind(R.id.RecyclerView) RecyclerView mRecyclerView;

    /**
     * This is a field that is reset when the view is destroyed, so a rebuilt view requests the
     * playlist again.
     */
    private final AtomicBoolean isInited = new AtomicBoolean(false);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_video, container, false);
        ButterKnife.bind(this, mRootView);
        JAVATool.initViewGroupFromXML(mRootView);

        mNavigation.setPadding(0, MainActivity.StatusBarHeight, 0, 0);
        // No adapter is set here, so the list stays empty until onPlaylist runs.
        mRecyclerView.setLayoutManager(new OlisLayoutManager(getActivity()));

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        isInited.set(false);
    }

    /**
     * Loads only while attached and online. While attached but offline it shows the no-internet
     * dialog instead.
     */
    public void GetVideo() {
        if (isAdded() && MainActivity.mInternetTool.isInternetConnection()) {

            // load the playlist only once
            if(isInited.compareAndSet(false, true)) {

                // A new Catalog is built for each request, and the playlist id passed to it is
                // fixed.
                final Catalog mCatalog = new Catalog("YOUR_BRIGHTCOVE_READ_TOKEN");
                mCatalog.findPlaylistByID("4234030240001", new PlaylistListener() {
                    @Override
                    public void onPlaylist(Playlist playlist) {
                        // The callback may fire after detach or after the view is destroyed, so
                        // the views are only touched while attached and bound.
                        if(isAdded() && mRecyclerView != null) {
                            // The playlist's videos feed the adapter, and the progress view is
                            // hidden only once data is shown.
                            mRecyclerView.setAdapter(new VideoRecyclerAdapter(getActivity(), playlist.getVideos()));
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String s) {
                        // Resetting the flag lets a later GetVideo call retry; the list and the
                        // progress view are left as they were.
                        isInited.set(false);
                    }
                });
            }

        }
        else if (isAdded()) {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }

    @OnClick(R.id.NavMenu)
    public void NavMenu() {
        // MainFragment is looked up using its class name as the tag; if none is found, the tap
        // does nothing.
        Fragment mFragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if(mFragment != null) {
            ((MainFragment) mFragment).NavMenu();
        }
    }

}
