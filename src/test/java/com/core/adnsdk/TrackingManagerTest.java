/*
 * Follows ad events from the SDK to AdServer, whose trackings list holds the requests it recorded.
 * The tests cover video progress, impression and click for an inline interstitial under the
 * default provider and under the direct-reporting one, the impression rule for an image ad, a
 * playing video's progress marks, and a third-party tracker stored and read back through
 * ThirdPartyDao. show builds an AdInterstitialView in an activity, waits for its VideoPlayer and
 * only then gives the window focus. ad builds an AdObject straight from a line of the ads file,
 * with no server round trip, so ImpressionManager and VideoPlayer can be driven by hand.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {

    /**
     * Tests that switch AdServer.provider rely on this to go back to the default provider and drop
     * the cached config.
     */
    @After
    public void backToTheDefaultServer() {
        AdServer.provider = "applause";
        AdHost.forgetConfig(RuntimeEnvironment.getApplication());
    }

    /** Shows the placement's ad inline in a host whose window has the focus. */
    private static AdInterstitialView show(ActivityController<Activity> controller, AdInterstitialTest.Heard heard, String placement)
            throws InterruptedException {
        AdInterstitialView view = new AdInterstitialView(controller.get(), "APP_KEY", placement, AdInterstitialType.INTERSTITIAL_VIDEO);
        controller.get().setContentView(view);
        view.setAdListener(heard);
        view.loadAd();
        // The player appears only after the ad has loaded, so its presence marks the end of the
        // load.
        AdHost.waitFor(() -> AdHost.find(view, VideoPlayer.class) != null);
        controller.windowFocusChanged(true);
        return view;
    }

    @Test
    public void theVideosProgressImpressionAndClickReachTheAdServerAndItsThirdPartyTrackersAndTheClickOpensTheAdsUrl()
            throws Exception {
        AdHost.start();
        // Cleared so that only this test's requests are matched.
        AdServer.trackings.clear();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AdInterstitialTest.Heard heard = new AdInterstitialTest.Heard();
        AdInterstitialView view = show(controller, heard, "PLACEMENT_TRACKING");
        // With the player made playable with the loaded ad, the video can run to its end, which
        // the 100 percent mark waited on below shows.
        AdHost.playable(AdHost.find(view, VideoPlayer.class), heard.ad);
        AdHost.waitFor(() -> AdHost.tracked("PLACEMENT_TRACKING", "video_percentage%3A100"));
        ((InterstitialViewHolder) view.getChildAt(0).getTag()).mainImageView.performClick();

        // The click opens the landing page as an ACTION_VIEW intent, which Robolectric records
        // instead of starting.
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("http://localhost:18081/landing?ad=ctv-1"));
        // These URLs must match AdServer's records exactly. The impression URL differs from the
        // direct provider's run only in its mo value.
        List<String> thirdParty = Arrays.asList("thirdparty event=impression&ad=ctv-1&vendor=miaozhen&mo=1", "thirdparty event=click&ad=ctv-1");
        String[] events = {"video_progress%3A0", "video_percentage%3A25", "video_percentage%3A100", "impression", "click"};
        // Reports can arrive after the click returns, so the test waits until every event and both
        // third-party requests are in.
        AdHost.waitFor(() -> Arrays.stream(events).allMatch(event -> AdHost.tracked("PLACEMENT_TRACKING", event))
                && AdServer.trackings.containsAll(thirdParty));
        for (String event : events) {
            assertTrue(event, AdHost.tracked("PLACEMENT_TRACKING", event));
        }
        assertTrue(AdServer.trackings.containsAll(thirdParty));
    }

    @Test
    public void aDirectServerHearsOfEachEventAloneAndItsMiaoZhenTrackerThroughMZMonitor() throws Exception {
        AdHost.start();
        AdServer.trackings.clear();
        // The cached config is dropped along with the switch, or the next load would keep the old
        // provider.
        AdServer.provider = "gmobi";
        AdHost.forgetConfig(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AdInterstitialTest.Heard heard = new AdInterstitialTest.Heard();
        AdInterstitialView view = show(controller, heard, "PLACEMENT_DIRECT");
        ((InterstitialViewHolder) view.getChildAt(0).getTag()).mainImageView.performClick();

        AdHost.waitFor(() -> AdServer.trackings.contains("thirdparty event=impression&ad=ctv-1&vendor=miaozhen&mo=0"));
        assertTrue(AdServer.trackings.contains("thirdparty event=impression&ad=ctv-1&vendor=miaozhen&mo=0"));
        // each event is a report of its own, so the impression's may land after the click's
        AdHost.waitFor(() -> AdHost.tracked("PLACEMENT_DIRECT", "click") && AdHost.tracked("PLACEMENT_DIRECT", "impression"));
        // The direct provider's report is one request per event, carrying the placement, campaign,
        // group and creative ids ahead of the event name.
        assertTrue(AdServer.trackings.stream().anyMatch(tracking -> tracking.startsWith("gmobi sid=")
                && tracking.endsWith("placementId=PLACEMENT_DIRECT&campaignId=cmp-1&groupId=grp-1&creativeId=ctv-1&event=impression")));
        // the third-party tracker that is no MiaoZhen one is this provider's to call, and it calls none
        assertFalse(AdServer.trackings.contains("thirdparty event=click&ad=ctv-1"));
    }

    /** The stand-in server's ad of the line (0: video, 1: image) as a provider builds it, its video lasting the seconds. */
    private static AdObject ad(Context context, int line, int seconds) throws Exception {
        // The line's tokens are filled in: the local server base, this placement, a video size of
        // 0, and the duration value replaced by the seconds asked for.
        String json = Files.readAllLines(Paths.get("stubs/data/adserver/ads.jsonl")).get(line)
                .replace("{base}", "http://localhost:18081").replace("{placementId}", "PLACEMENT_RULES")
                .replace("{size:video.mp4}", "0").replace("\"duration\",\"value\":\"1\"", "\"duration\",\"value\":\"" + seconds + "\"");
        CentralManager.getInstance(context);
        return new AdObject("PLACEMENT_RULES", "PLACEMENT_RULES",
                new ApplauseAdInfoObject("PLACEMENT_RULES", "APP_KEY", AdViewStyle.CARD, new JSONObject(json), new ConfigCache(context, "Applause")));
    }

    @Test
    public void anImageAdIsImpressedOnceItsViewWasWhollyInSightLongEnough() throws Exception {
        Activity host = AdHost.start();
        LinearLayout screen = new LinearLayout(host);
        screen.setOrientation(LinearLayout.VERTICAL);
        LinearLayout inSight = new LinearLayout(host);
        LinearLayout halfInSight = new LinearLayout(host);
        screen.addView(inSight, new LinearLayout.LayoutParams(100, 100));
        // If the window is H pixels tall, the first box takes 100 and leaves H - 100 for the
        // second box, which is 2(H - 100) tall, so exactly half of it can be in sight.
        screen.addView(halfInSight, new LinearLayout.LayoutParams(100, 2 * (host.getWindow().getDecorView().getHeight() - 100)));
        host.setContentView(screen);
        // Idling runs the pending layout, so both boxes have their sizes and positions before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();

        AdObject seen = ad(host, 1, 1);
        AdObject halfSeen = ad(host, 1, 1);
        ImpressionManager manager = ImpressionManager.getInstance();
        // The task is called by hand rather than on the manager's schedule, so each check happens
        // when this loop runs it.
        ImpressionManager.ImpressionTask task = manager.new ImpressionTask();
        ImpressionManager.ObservedEntry seenEntry = manager.new ObservedEntry(inSight, seen, null);
        ImpressionManager.ObservedEntry halfSeenEntry = manager.new ObservedEntry(halfInSight, halfSeen, null);
        // the SDK counts on the wall clock: half a second in sight before the cover image may
        // give way, then a second of watching
        long start = System.currentTimeMillis();
        // Capped at three seconds, so a missing impression ends the loop instead of hanging the
        // test.
        while (!seen.isImpressed() && System.currentTimeMillis() - start < 3000) {
            task.checkImpression(seenEntry);
            task.checkImpression(halfSeenEntry);
            // Before 1.5 s, half a second in sight plus a second of watching cannot both have
            // passed, so no impression may be recorded yet.
            if (System.currentTimeMillis() - start < 1500) {
                assertFalse(seen.isImpressed());
            }
            Thread.sleep(100);
        }
        assertTrue(seen.isImpressed());
        // halfSeen is never impressed, because its view is never wholly in sight.
        assertFalse(halfSeen.isImpressed());
    }

    @Test
    public void aPlayingVideoMarksTheQuartersItPassedAndEveryThirdSecond() throws Exception {
        Activity host = AdHost.start();
        AdObject ad = ad(host, 0, 10);
        VideoPlayer player = new VideoPlayer(host);
        host.setContentView(player);
        // The cast on null picks the setup overload that takes a Bitmap.
        player.setup(ad, (Bitmap) null);
        AdHost.playable(player, ad);
        player.playNow();
        AdHost.waitFor(player::isPlaying);
        // 6.5 s of the ten-second video pass: past 25 and 50 percent but short of 75, and past the
        // 0, 3 and 6 second marks but not 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        // as the impression poll does while the video is in sight
        player.playNow();

        assertTrue(ad.isWatch50());
        assertFalse(ad.isWatch75());
        // The progress map is keyed by second, with one entry for each three-second mark passed.
        assertEquals(new HashSet<>(Arrays.asList(0, 3, 6)), ad.getWatchProgressMap().keySet());
    }

    @Test
    public void aStoredThirdPartyTrackerIsReadBackWithItsEvent() {
        ThirdPartyDao dao = new ThirdPartyDao(RuntimeEnvironment.getApplication());
        // insert returns the stored tracker with its generated id, and getById reads that id back.
        long id = dao.insert(new ThirdPartyTracking(false, "click", "http://localhost:18081/thirdparty?event=click")).getId();
        ThirdPartyTracking stored = dao.getById(id);
        assertEquals("click", stored.getType());
        assertEquals("http://localhost:18081/thirdparty?event=click", stored.getUrl());
    }
}
