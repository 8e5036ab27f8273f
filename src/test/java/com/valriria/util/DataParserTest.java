/*
 * Checks that DataParser_NativeAD and DataParser each save, from an LBS_AD list, the id of the
 * entry whose range covers the device's distance. The device is placed at 0,0 in "Infos" and both
 * entries sit 100.6 m away. So "far" with 100.5 m is out of range and "near" with 100.7 m is in.
 * Each parser writes lastLBS_ID to its own preferences file.
 */
package com.valriria.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bothParsersKeepTheFirstLbsAdWhoseRangeHoldsTheDistanceToTheFraction() throws Exception {
		app.getSharedPreferences("Infos", 0).edit().putString("Location", "0,0").commit();
		// 100.6 m north of the device: out of a 100.5 m range, in a 100.7 m one
		String place = (100.6 / DataParser.EARTH_RADIUS * 180 / Math.PI) + ",0";
		// The place is 100.6 m turned into degrees of latitude: 100.6 / EARTH_RADIUS radians times
		// 180/π. Longitude is left at 0, and the 0.1 m margins on each side require the distance
		// to come out right to a tenth of a metre.
		String lbsAds = "\"LBS_AD\":[{\"id\":\"far\",\"location\":\"" + place + "\",\"range\":\"100.5\"},"
				+ "{\"id\":\"near\",\"location\":\"" + place + "\",\"range\":\"100.7\"}]";
		// The native answer wraps the same list in the other fields the native parser reads, with
		// an empty ad and every share option disabled.
		String nativeAnswer = "{\"returnUrl\":\"\",\"shareReturnUrl\":\"\",\"appId\":\"a\",\"appKey\":\"k\",\"pid\":\"p\","
				+ "\"url_open\":\"browser\",\"enable_download\":false,\"enable_url\":false,\"enable_phone\":false,"
				+ "\"enable_fb\":false,\"enable_line\":false,\"ad\":{}," + lbsAds + "}";

		// The native parser does its work in its constructor, while DataParser does it in parse.
		// The bare list is wrapped in braces to make it a JSON object.
		new DataParser_NativeAD(app, nativeAnswer);
		assertEquals("near", app.getSharedPreferences("NativeLBS_Infos", 0).getString("lastLBS_ID", ""));
		new DataParser(app, true).parse("{" + lbsAds + "}");
		assertEquals("near", app.getSharedPreferences("LBS_Infos", 0).getString("lastLBS_ID", ""));
	}
}
