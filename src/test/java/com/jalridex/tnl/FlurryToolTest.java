/*
 * Launches the app past its intro and checks that a Flurry session is running under the configured
 * key. It then taps the author-list menu item. Flurry must record the screen name and an "Event"
 * with a matching category/action/label map. The Google tracker must hold both a screenview hit
 * and an event hit for that same screen.
 */
package com.jalridex.tnl;

import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.jalridex.olislibrary_v3.tool.GoogleTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The app's screen views and events reach the Flurry and Google Analytics stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FlurryToolTest {
    @Test
    public void aMenuRowLogsItsScreenAndItsEventToFlurryAndGoogleAnalytics() {
        // The recorded events are read from a static list, so it is emptied first and only events
        // from this launch can satisfy the anyMatch checks.
        FlurryAgent.events.clear();
        MainActivity activity = AppLauncher.launchAfterIntro();
        assertTrue(FlurryAgent.isSessionActive());
        assertTrue(FlurryAgent.sessions.contains("YOUR_FLURRY_API_KEY"));

        activity.findViewById(R.id.AuthorList).performClick();
        assertTrue(FlurryAgent.events.stream().anyMatch(e -> e.name.equals("作者列表")));
        assertTrue(FlurryAgent.events.stream().anyMatch(e -> e.name.equals("Event")
                && e.parameters.equals(Map.of("category", "作者列表", "action", "全部作者", "label", ""))));
        // Map equality compares whole hits, so each hit must carry exactly these keys; the event
        // hit below also repeats the screen name under "&cd".
        assertTrue(GoogleTool.tracker.hits.contains(Map.of("&t", "screenview", "&tid", "YOUR_GA_TRACKING_ID", "&cd", "作者列表")));
        assertTrue(GoogleTool.tracker.hits.contains(Map.of("&t", "event", "&ec", "作者列表", "&ea", "全部作者", "&el", "",
                "&tid", "YOUR_GA_TRACKING_ID", "&cd", "作者列表")));
    }
}
