/*
 * Opens the video channel and checks the playlist served to it. It then checks that a tap on a row
 * starts VideoActivity. The test builds that activity from the captured intent to see which
 * address its VideoView was given and that playback was started.
 */
package com.jalridex.tnl.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.R;
import com.jalridex.tnl.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The video channel's playlist from the Brightcove stand-in, and a tap playing a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    @Test
    public void thePlaylistIsListedAndATapPlaysTheVideo() {
        MainActivity activity = AppLauncher.launchAfterIntro();
        activity.findViewById(R.id.VideoChannel).performClick();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getName()).getView().findViewById(R.id.RecyclerView);
        // Position 1 is the first row checked. It must be bound before its title can be read.
        AppLauncher.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("影音：早市的聲音", ((TextView) row.itemView.findViewById(R.id.Title)).getText().toString());

        row.itemView.performClick();
        // Robolectric does not run a started activity by itself. The intent is taken from the
        // shadow and the activity is built from it by hand, with setup carrying it through to
        // resume.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoView video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get().findViewById(R.id.VideoView);
        // The VideoView's shadow records the address that was set and the state the view was left
        // in. START means playback was started.
        assertEquals("http://app.portal.example:8888/brightcove/media/5002.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
