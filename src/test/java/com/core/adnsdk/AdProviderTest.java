package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdProviderTest {
    private Context context;

    @Before
    public void startServer() throws Exception {
        AdServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aLoadGetsTheServersAdWithItsResourcesAndAnUnknownServerNameGivesNoAds() throws Exception {
        AdServer.provider = "nosuch";
        AtomicReference<ErrorMessage> error = new AtomicReference<>();
        load("PLACEMENT_NONE", new AtomicReference<AdObject>(), error);
        assertEquals(ErrorMessage.NOADS, error.get());

        AdServer.provider = "applause";
        AtomicReference<AdObject> ready = new AtomicReference<>();
        error.set(null);
        load("PLACEMENT_VIDEO", ready, error);
        assertEquals(null, error.get());
        assertTrue(AdServer.adRequests.contains("applause PLACEMENT_VIDEO 1"));
        assertEquals("ctv-1", ready.get().getCreativeId());
        assertTrue(ready.get().isResourcesDownloaded());
    }

    /** Loads a card video placement after a fresh config request, as at the program's first load. */
    private void load(String placement, final AtomicReference<AdObject> ready, final AtomicReference<ErrorMessage> error)
            throws Exception {
        Field status = AdServerManager.class.getDeclaredField("configStatus");
        status.setAccessible(true);
        status.set(AdServerManager.getInstance(context), AdServerManager.ConfigStatus.INIT);
        AdDelegator delegator = new AdDelegator(context, "APP_KEY", placement, AdViewType.CARD_VIDEO);
        delegator.setAdListener(new AdListenerAdapter() {
            @Override
            public void onAdLoaded(AdObject ad) {
                ready.set(ad);
            }

            @Override
            public void onError(ErrorMessage err) {
                error.set(err);
            }
        });
        delegator.loadAd();
        waitFor(() -> ready.get() != null || error.get() != null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
