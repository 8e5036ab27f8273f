/*
 * Plays the URL passed in its intent in a VideoView: showInstance packs the video's url property
 * into the intent and starts the activity, and onCreate binds the view, attaches a MediaController
 * and starts playback at once.
 */
package com.jalridex.tnl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brightcove.player.model.Video;

/**
 * Plays one video of the video channel full screen, with the system media controls.
 */
public class VideoActivity extends AppCompatActivity {

    @Bind(R.id.VideoView) VideoView mVideoView;

    /**
     * The video's media URL, its "url" property, travels in the intent.
     */
    public static void showInstance(Activity activity, Video video) {
        Intent intent = new Intent(activity, VideoActivity.class);
        // String.valueOf turns a missing property into the text "null", which is then parsed as
        // the URI.
        intent.putExtra("url", String.valueOf(video.getProperties().get("url")));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Must follow setContentView, since binding looks the VideoView up in the content just
        // set.
        ButterKnife.bind(this);

        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
