/*
 * Tests loading a ValririaNativeAD from the ValririaAdServer rule and the click handling of
 * ValririaNativeADView. The load helper sets a listener that records "received " plus the message,
 * or the failure message, then calls loadAD and polls the main looper until the listener is told.
 * The first test goes through the failure messages. The second loads five slots with different
 * click actions, clicks each view, then checks the reports the server got and the intents that
 * were started, and opens the in-app page from one of them.
 */
package com.valriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.valriria.util.enums.LogMsg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.ValririaAdServer;

@RunWith(RobolectricTestRunner.class)
public class ValririaNativeADTest {
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final ValririaAdServer server = new ValririaAdServer();

	/**
	 * Runs pending main-looper tasks and sleeps for up to 500 rounds of 10 ms (about 5 s). It does
	 * not fail on a timeout, so load then returns null and the caller's assertion fails.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Loads ad and gives what its listener was told. */
	private static String load(ValririaNativeAD ad) throws InterruptedException {
		// The anonymous listener can only write to an effectively final holder, so the result goes
		// into an AtomicReference.
		AtomicReference<String> told = new AtomicReference<>();
		ad.setListener(new ValririaNativeADListener() {
			@Override
			public void onReceived(String message) {
				told.set("received " + message);
			}

			@Override
			public void onFailReceived(String message) {
				told.set(message);
			}
		});
		ad.loadAD();
		waitFor(() -> told.get() != null);
		return told.get();
	}

	@Test
	public void loadFailsOnEmptyIdsAnUnknownSlotAServerDownAndNoConnection() throws Exception {
		// An empty slot id, an unknown slot, a stopped server and then no active network each map
		// to their own LogMsg. The connection case comes last because the server is already
		// stopped by then.
		assertEquals(LogMsg.ERROR_ID_NULL.getMessage(), load(new ValririaNativeAD(app, "host-app", "")));
		assertEquals(LogMsg.ERROR_JSON_EMPTY.getMessage(), load(new ValririaNativeAD(app, "host-app", "slot-none")));
		server.stop();
		assertEquals(LogMsg.ERROR_SERVICE.getMessage(), load(new ValririaNativeAD(app, "host-app", "slot-url")));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(LogMsg.ERROR_CONNECTION.getMessage(), load(new ValririaNativeAD(app, "host-app", "slot-url")));
	}

	@Test
	public void aShownAdReportsItsImpressionOnceAndEachClickAndRunsItsShareAction() throws Exception {
		// The phone and LINE slots are checked on a device with a ready SIM and the LINE package
		// installed.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(app.getPackageManager()).installPackage(line);

		String[] slots = { "slot-download", "slot-url", "slot-phone", "slot-fb", "slot-line" };
		List<Intent> started = new ArrayList<>();
		for (String slot : slots) {
			ValririaNativeAD ad = new ValririaNativeAD(app, "host-app", slot);
			assertEquals("received Success", load(ad));
			assertTrue(ad.getData().getString("image").endsWith("/creatives/native_image.png"));

			ValririaNativeADView view = new ValririaNativeADView(app);
			view.setAd(ad);
			// A view with no children starts nothing when clicked.
			view.performClick();
			assertNull(shadowOf(app).getNextStartedActivity());
			view.addView(new TextView(app));
			// Once a child view is added, a click starts the slot's activity. The third click is
			// made and its started activity is cleared, so the next slot's empty check is not
			// upset.
			view.performClick();
			started.add(shadowOf(app).getNextStartedActivity());
			view.performClick();
			shadowOf(app).clearNextStartedActivities();
		}
		// The 15 reports include five impressions, one per slot, even though each view was clicked
		// three times. Slot-phone's two phone reports show that only the clicks on the filled view
		// counted.
		waitFor(() -> server.reports().size() == 15);
		List<Map<String, String>> reports = server.reports();
		assertEquals(5, reports.stream().filter(r -> r.get("report").equals("impression")).count());
		assertEquals(2, reports.stream().filter(r -> r.get("slotId").equals("slot-phone") && "phone".equals(r.get("clickType"))).count());

		// The entries in started follow the order of the slots: download opens its URL with
		// ACTION_VIEW, url opens ValririaActivity, phone dials a tel: URI and fb opens the fan
		// page. LINE targets the LINE package with share text and NEW_TASK, which a start from an
		// application context requires.
		assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
		assertEquals(Uri.parse("http://www.site.example/app/download"), started.get(0).getData());
		assertEquals(ValririaActivity.class.getName(), started.get(1).getComponent().getClassName());
		assertEquals(Uri.parse("tel:0800123456"), started.get(2).getData());
		assertEquals(Uri.parse("http://www.site.example/fanpage"), started.get(3).getData());
		assertEquals("jp.naver.line.android", started.get(4).getComponent().getPackageName());
		assertEquals("Look at this offer http://www.site.example/offer", started.get(4).getStringExtra(Intent.EXTRA_TEXT));
		assertTrue((started.get(4).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Building ValririaActivity from the captured intent shows that the in-app page loads the
		// offer URL in its webView.
		ValririaActivity page = Robolectric.buildActivity(ValririaActivity.class, started.get(1)).setup().get();
		assertEquals("http://www.site.example/offer", shadowOf(page.webView).getLastLoadedUrl());
	}
}
