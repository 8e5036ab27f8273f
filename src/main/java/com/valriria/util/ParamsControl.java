package com.valriria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valriria.util.enums.ValririaParams;

import java.util.UUID;

/**
 * Builds the form parameters of the ad request and of the impression and click reports. It keeps
 * the device's current position ("lat,lng") in the "Infos" preferences under "Location", where the
 * parsers read it, and a random id for this install under "uuid".
 */
public class ParamsControl {
	SharedPreferences preferences;
	String location;
	private final String uuid;

	public ParamsControl(Context context) {
		preferences = context.getSharedPreferences(ValririaParams.Infos.key(), Context.MODE_PRIVATE);
		new GetLocation(context, new LocationUpdater(this));

		if (preferences.getString(ValririaParams.uuid.key(), "").isEmpty())
			preferences.edit().putString(ValririaParams.uuid.key(), UUID.randomUUID().toString()).commit();
		uuid = preferences.getString(ValririaParams.uuid.key(), "");
	}

	public String getAdParams(String appId, String slotId, String adId, String adType, String pageInfo) {
		return ids(appId, slotId, adId) + ValririaParams.adType.param(adType) + ValririaParams.pageInfo.param(pageInfo)
				+ ValririaParams.uuid.param(uuid) + ValririaParams.location.param(location) + "&OSType=Android";
	}

	public String getImpressionParams(String appId, String slotId, String adId, String uniqueId) {
		return ids(appId, slotId, adId) + ValririaParams.uniqueId.param(uniqueId);
	}

	public String getClickParams(String appId, String slotId, String adId, String clickType, String uniqueId, String extra) {
		return getImpressionParams(appId, slotId, adId, uniqueId) + ValririaParams.clickType.param(clickType)
				+ ValririaParams.extra.param(extra);
	}

	private static String ids(String appId, String slotId, String adId) {
		return ValririaParams.appId.firstParam(appId) + ValririaParams.slotId.param(slotId) + ValririaParams.adId.param(adId);
	}
}
