/*
 * Checks that sharing a post starts an activity whose wrapped send intent carries the description
 * and the link on separate lines. It also checks that sharing to Messenger starts nothing when
 * Messenger can't be found.
 */
package com.jalridex.olislibrary_v3.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FBToolTest
{
    @Test
    public void sharesTheLinkAndSendsNothingWithoutMessenger()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FBTool.sharePost(activity, "Title", "About it", "http://www.site.example/post/1");
        // The started intent holds the actual send intent in EXTRA_INTENT. The title is not part
        // of the shared text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("About it\nhttp://www.site.example/post/1", send.getStringExtra(Intent.EXTRA_TEXT));

        // Messenger can't be had here
        FBTool.shareMessage(activity, "Title", "About it", "http://www.site.example/post/1", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
