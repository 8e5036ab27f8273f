/*
 * Sends each screen view and event to Google analytics through GoogleTool and to Flurry. In
 * Flurry, every event is logged under the single name "Event", with category, action and label as
 * parameters.
 */
package com.jalridex.tnl;

import com.flurry.android.FlurryAgent;
import com.jalridex.olislibrary_v3.tool.GoogleTool;

import java.util.HashMap;
import java.util.Map;

public class FlurryTool {

	public static void sendView(String SCREEN_NAME) {
		GoogleTool.sendView(SCREEN_NAME);
		FlurryAgent.logEvent(SCREEN_NAME);
	}

	public static void sendEvent(String category, String action, String label) {
		GoogleTool.sendEvent(category, action, label);
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("category", category);
		articleParams.put("action", action);
		articleParams.put("label", label);
		FlurryAgent.logEvent("Event", articleParams);
	}
}
