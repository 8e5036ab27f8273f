/*
 * Drives the ADN helper methods against one loaded ad, in an order where each step relies on state
 * the earlier ones left: decoded images in the memory cache, the downloaded video file, the
 * provider's cached ad, a stored setting, and the app-scan answer in the preferences.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ADNTest {

    @Test
    public void theHelpersMeasureAndClearTheCachesKeepTheSettingsAndAskForTheAppScanOnce() throws Exception {
        Activity activity = AdHost.start();
        AdObject ad = AdHost.load(activity, "APP_KEY", "PLACEMENT_ADN").ad;
        // drawing the ad decodes its images into the memory cache
        final AtomicBoolean decoded = new AtomicBoolean();
        ad.loadResources(activity, (loaded, images) -> decoded.set(true));
        AdHost.waitFor(decoded::get);
        // The size can only be checked after the loadResources callback has run, hence the wait
        // above.
        assertTrue(ADN.getMemoryCacheSize(activity) > 0);

        final File video = new File(ad.getAdVideoResource().getContentPath());
        assertTrue(video.isFile());
        ADN.clearResourceCache(activity);
        // Clearing may finish later, so the file is polled until it is gone.
        AdHost.waitFor(() -> !video.exists());
        assertFalse(video.exists());

        // the ad server's session for the placement's key is forgotten
        AdCache provider = AdServerManager.getInstance(activity).getAdProvider();
        assertTrue(provider.hasCachedAd(ad.getPlaceId()));
        ADN.clearConnectionCache(activity);
        // Unlike the resource cache, this clear is checked at once, without waiting.
        assertFalse(provider.hasCachedAd(ad.getPlaceId()));

        ADN.setVideoRetryCount(activity, 2);
        assertEquals(2, ADN.getVideoRetryCount(activity));

        ADN.showAppScanDialog(activity, "May we look at your apps?");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog must turn the scan on and mark it configured; the stored answer may
        // come later, hence the wait.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdHost.waitFor(() -> ADN.isAppScanConfigured(activity));
        assertTrue(ADN.isAppScanEnable(activity) && ADN.isAppScanConfigured(activity));
        // answered once, it is not asked again until the preferences are cleared
        ADN.showAppScanDialog(activity, "May we look at your apps?");
        // The same dialog object still being the latest shows that no new dialog was built.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        ADN.clearPreferencesCache(activity);
        // Clearing the preferences drops both the answer and the configured flag.
        assertFalse(ADN.isAppScanEnable(activity) || ADN.isAppScanConfigured(activity));
    }
}
