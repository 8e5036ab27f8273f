/*
 * Drives a reward video from load to its end through an AdReward and checks that the listener's
 * reward callback runs exactly once, with the expected currency and amount. The anonymous listener
 * records the loaded ad and counts rewards in one-element arrays, because Java lets a lambda or
 * inner class use only effectively final locals. showAd is expected to start RewardActivity, and
 * the test then builds that activity itself and makes its VideoPlayer playable.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdRewardTest {

    @Test
    public void aRewardVideoWatchedToItsEndRewardsTheUserOnce() throws Exception {
        Activity host = AdHost.start();
        final AdObject[] loaded = new AdObject[1];
        // Each call of onAdRewarded adds one here, so the final count of 1 shows that a single
        // watched video rewarded only once.
        final int[] rewards = new int[1];
        AdReward reward = new AdReward(host, "APP_KEY", "PLACEMENT_REWARD", AdRewardType.REWARD_VIDEO);
        reward.setAdListener(new AdRewardListenerAdapter() {
            @Override
            public void onAdLoaded(AdObject ad) {
                loaded[0] = ad;
            }

            @Override
            public String onAdRewarded(AdReward.RewardInfo info) {
                assertEquals("US", info.getCurrency());
                assertEquals(10.0, info.getAmount(), 0);
                rewards[0]++;
                // The returned string shows up in the tracking request as reward, a URL-encoded
                // colon (%3A), then this value, which the wait below looks for.
                return "transaction-1";
            }
        });
        reward.loadAd();
        AdHost.waitFor(() -> loaded[0] != null);
        reward.showAd();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent instead of launching it, so the activity is
        // created from that intent and given window focus by hand.
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class, intent).setup().windowFocusChanged(true).get();
        AdHost.playable(AdHost.find(activity.getWindow().getDecorView(), VideoPlayer.class), loaded[0]);
        // The reward tracking arrives after playback ends, so the test waits for AdServer's record
        // of it before checking the counts.
        AdHost.waitFor(() -> AdServer.trackings.toString().contains("event=reward%3Atransaction-1"));
        assertTrue(loaded[0].isWatched());
        assertEquals(1, rewards[0]);
        assertTrue(AdServer.trackings.toString().contains("event=reward%3Atransaction-1"));
    }
}
