/*
 * Checks that screen views and events are refused until the tracker is set up, and are then sent
 * with the tracking id. It also checks that the screen name from sendView is carried on the later
 * event hit as well.
 */
package com.jalridex.olislibrary_v3.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleToolTest
{
    @Test
    public void sendsScreenViewsAndEventsOnceTheTrackerIsSetUp()
    {
        // Clearing the static tracker keeps the first check independent of any earlier test that
        // set the tracker up.
        GoogleTool.tracker = null;
        assertFalse(GoogleTool.sendView("Home"));

        GoogleTool.InitGATool(RuntimeEnvironment.getApplication(), "UA-1-1");
        assertTrue(GoogleTool.sendView("Home"));
        assertTrue(GoogleTool.sendEvent("News", "Open", "id:7"));
        assertEquals(Map.of("&t", "screenview", "&tid", "UA-1-1", "&cd", "Home"), GoogleTool.tracker.hits.get(0));
        assertEquals(Map.of("&t", "event", "&ec", "News", "&ea", "Open", "&el", "id:7", "&tid", "UA-1-1", "&cd", "Home"), GoogleTool.tracker.hits.get(1));
    }
}
