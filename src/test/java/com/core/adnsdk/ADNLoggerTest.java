package com.core.adnsdk;

import static org.junit.Assert.assertTrue;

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
            AdObject ad = AdHost.load(AdHost.start(), "APP_KEY", "PLACEMENT_ANALYTICS").ad;

            // the load states go out through the ad's load tracker, a GuruLogger of ADNLogger's
            String token = ad.getSession().getAnalyticsTwo().getSessionToken();
            BooleanSupplier received = () -> sink.records().stream().anyMatch(record -> record.partitionKey.equals(token));
            AdHost.waitFor(received);
            assertTrue(received.getAsBoolean());
        } finally {
            sink.stop();
        }
    }
}
