package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;
import standin.KinesisSink;

@RunWith(RobolectricTestRunner.class)
public class AdProviderTest {
    private Context context;

    @Before
    public void startServer() throws Exception {
        AdServer.start();
        KinesisSink.running();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aLoadGetsTheServersAdWithItsResourcesAndAnUnknownServerNameGivesNoAds() throws Exception {
        // A provider name the SDK doesn't know yields no ad at all.
        AdServer.provider = "nosuch";
        assertEquals(ErrorMessage.NOADS, load("PLACEMENT_NONE").error);

        AdServer.provider = "applause";
        AdHost.Loaded loaded = load("PLACEMENT_VIDEO");
        assertEquals(null, loaded.error);
        assertTrue(AdServer.adRequests.contains("applause PLACEMENT_VIDEO 1"));
        assertEquals("ctv-1", loaded.ad.getCreativeId());
        assertTrue(loaded.ad.isResourcesDownloaded());
    }

    /** Loads a card video placement after a fresh config request, as at the program's first load. */
    private AdHost.Loaded load(String placement) throws InterruptedException {
        // Without this the config from an earlier load would be kept and the provider change
        // ignored.
        AdHost.forgetConfig(context);
        return AdHost.load(context, "APP_KEY", placement);
    }
}
