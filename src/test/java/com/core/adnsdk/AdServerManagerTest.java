/*
 * Checks how ad loads go through AdServerManager: a failed config answer ends the load with
 * ADS_REQUEST_FAIL, the provider named in a good config serves later ads, and that config stays in
 * use after the server's answer changes. AdServer's static fields steer what the server answers,
 * so any test that changes them relies on the @After method to restore the defaults and drop the
 * cached config. It also checks that an ad body with no action still builds, and that empty keys
 * or a missing network are refused with their own error codes.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdServerManagerTest {

    /**
     * Runs after every test so that the static server settings and the cached config do not carry
     * over into the next test, whatever order JUnit picks.
     */
    @After
    public void applauseAgain() throws Exception {
        AdServer.configError = 0;
        AdServer.provider = "applause";
        AdHost.forgetConfig(AdHost.start());
    }

    @Test
    public void anErrorAnswerFailsTheLoadAndTheAnsweredProviderServesTheAdsWhileTheConfigIsKept() throws Exception {
        Activity activity = AdHost.start();
        // an error status, and an "error" object in a 200 answer
        for (int status : new int[] {500, 200}) {
            AdServer.configError = status;
            // Dropping the cached config makes the next load fetch it again, so each error status
            // is really requested from the server.
            AdHost.forgetConfig(activity);
            assertEquals(ErrorMessage.ADS_REQUEST_FAIL, AdHost.load(activity, "APP_KEY", "PLACEMENT_CONFIG").error);
        }
        AdServer.configError = 0;
        AdServer.provider = "gmobi";
        AdHost.forgetConfig(activity);
        assertNotNull(AdHost.load(activity, "APP_KEY", "PLACEMENT_GMOBI").ad);
        assertTrue(AdServer.adRequests.contains("gmobi PLACEMENT_GMOBI 1"));
        // Once the config names the second provider, the manager's provider becomes a
        // DirectEventReporter.
        assertTrue(AdServerManager.getInstance(activity).getAdProvider() instanceof DirectEventReporter);

        // the server would answer another provider now, but the config fetched once is kept
        AdServer.provider = "applause";
        assertNotNull(AdHost.load(activity, "APP_KEY", "PLACEMENT_KEPT").ad);
        assertTrue(AdServer.adRequests.contains("gmobi PLACEMENT_KEPT 1"));
    }

    @Test
    public void anAdTheServerSendsWithoutAnActionIsStillBuilt() throws Exception {
        CentralManager.getInstance(AdHost.start());
        // The ad body has ids and a main title but no action key, and getAdTitle must still return
        // that title.
        AdInfoObject info = new ApplauseAdInfoObject("PLACEMENT_PLAIN", "PLACEMENT_PLAIN", AdViewStyle.CARD, new JSONObject(
                "{\"ids\":{\"placementId\":\"PLACEMENT_PLAIN\"},\"text\":{\"mainTitle\":\"No action\"}}"), null);
        assertEquals("No action", new AdObject("PLACEMENT_PLAIN", "PLACEMENT_PLAIN", info).getAdTitle());
    }

    @Test
    public void badInputIsRefusedWithItsErrorCode() throws Exception {
        Activity activity = AdHost.start();
        assertEquals(ErrorMessage.CONFIGURATION_ERROR, AdHost.load(activity, "", "PLACEMENT_VIDEO").error);
        assertEquals(ErrorMessage.CONFIGURATION_ERROR, AdHost.load(activity, "APP_KEY", "").error);

        // a video placement that checks its network, without one
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final AdHost.Loaded offline = new AdHost.Loaded();
        AdDelegator delegator = new AdDelegator(activity, "APP_KEY", "PLACEMENT_VIDEO", AdViewType.CARD_VIDEO);
        delegator.setAdListener(offline);
        // The check is turned on for this video placement while the ConnectivityManager shadow
        // reports no active network, so the load is expected to end in BAD_REQUEST.
        delegator.setCheckHardwareAccelerated(true);
        delegator.loadAd();
        // The error reaches the listener later, not during loadAd, so the test polls for it before
        // asserting.
        AdHost.waitFor(() -> offline.error != null);
        assertEquals(ErrorMessage.BAD_REQUEST, offline.error);
    }
}
