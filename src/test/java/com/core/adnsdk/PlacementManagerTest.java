/*
 * Checks the thread that PlacementManager keeps for each placement. A task posted right after
 * addPlacement must run, and removePlacement must end a thread that is blocked waiting for work.
 * Both tests share the one application-wide instance, so every placement name is unique.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlacementManagerTest {

    /** A load is posted to the placement's thread just as it starts: a thread that missed the wake-up never ran it. */
    @Test
    public void aTaskPostedToANewPlacementRuns() throws Exception {
        PlacementManager manager = PlacementManager.getInstance(RuntimeEnvironment.getApplication());
        int unrun = 0;
        // A lost wake-up happens only some of the time, so adding and posting is repeated 1500
        // times, each with a fresh placement, and misses are counted.
        for (int i = 0; i < 1500; i++) {
            CountDownLatch ran = new CountDownLatch(1);
            manager.addPlacement(RuntimeEnvironment.getApplication(), "PLACEMENT_QUEUE_" + i);
            manager.postToPlacement("PLACEMENT_QUEUE_" + i, ran::countDown);
            unrun += ran.await(5, TimeUnit.SECONDS) ? 0 : 1;
        }
        assertEquals(0, unrun);
    }

    @Test
    public void aRemovedPlacementsWaitingThreadEnds() throws Exception {
        PlacementManager manager = PlacementManager.getInstance(RuntimeEnvironment.getApplication());
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        manager.addPlacement(RuntimeEnvironment.getApplication(), "PLACEMENT_REMOVED");
        // The new thread is the one missing from the earlier snapshot whose class is named
        // PlacementThread.
        Thread thread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getClass().getSimpleName().equals("PlacementThread")).findFirst().get();
        // Removal waits until the thread is WAITING, so it is a blocked thread that must end.
        while (thread.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        manager.removePlacement("PLACEMENT_REMOVED");
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
