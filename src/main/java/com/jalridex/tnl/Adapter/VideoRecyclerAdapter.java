/*
 * Shows Brightcove Video objects as rows with a still image and a name, and starts playback on
 * tap. The adapter keeps the caller's list reference. Each bind reads the "stillImageUri" and
 * "name" properties, and a tap checks MainActivity's connectivity tool before doing anything.
 */
package com.jalridex.tnl.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brightcove.player.model.Video;
import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.R;
import com.jalridex.tnl.VideoActivity;

import java.util.List;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.ViewHolder> {


    private List<Video> VideoList;
    private Activity activity;

    public VideoRecyclerAdapter(Activity mActivity, List<Video> mVideoList) {
        super();
        activity = mActivity;
        VideoList = mVideoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Video video = VideoList.get(position);
        // String.valueOf turns a missing property into the text "null", which is then passed to
        // the image loader or shown as the title.
        ImageTool.LoadImage(holder.mImage, String.valueOf(video.getProperties().get("stillImageUri")));
        holder.mTitle.setText(String.valueOf(video.getProperties().get("name")));
        holder.view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With a connection, this logs a play event named after the video through
                // FlurryTool and opens VideoActivity. Without one, it only shows the no-internet
                // dialog, so the host activity must be a MainActivity.
                if (MainActivity.mInternetTool.isInternetConnection()) {
                    FlurryTool.sendEvent("播放影音", String.valueOf(video.getProperties().get("name")), "");
                    VideoActivity.showInstance(activity, video);
                }else {
                    ((MainActivity)activity).showNoInternetDialog();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return VideoList == null ? 0 : VideoList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Root of the row; it carries the click listener.
         */
        View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
            ButterKnife.bind(this, view);
            JAVATool.initViewGroupFromXML(view);
        }

        @Bind(R.id.Image)
        ImageView mImage;
        @Bind(R.id.Title)
        TextView mTitle;

    }

}
