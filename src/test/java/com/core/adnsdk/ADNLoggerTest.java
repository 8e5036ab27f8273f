package com.core.adnsdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.KinesisSink;

@RunWith(RobolectricTestRunner.class)
public class ADNLoggerTest {

    @Test
    public void theAnalyticsOfAnAdsLoadReachTheKinesisSinkUnderItsSessionToken() throws Exception {
        KinesisSink sink = new KinesisSink().start();
        try {
            Activity host = AdHost.start();
            AdInterstitialTest.Heard heard = new AdInterstitialTest.Heard();
            AdInterstitial interstitial = new AdInterstitial(host, "APP_KEY", "PLACEMENT_ANALYTICS");
            interstitial.setAdListener(heard);
            interstitial.loadAd();
            AdHost.waitFor(() -> heard.ad != null);

            // the load states go out through the ad's load tracker, a GuruLogger of ADNLogger's
            String token = heard.ad.getSession().getAnalyticsTwo().getSessionToken();
            BooleanSupplier received = () -> sink.records().stream().anyMatch(record -> record.partitionKey.equals(token));
            AdHost.waitFor(received);
            assertTrue(received.getAsBoolean());
        } finally {
            sink.stop();
        }
    }
}
