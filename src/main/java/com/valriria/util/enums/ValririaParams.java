package com.valriria.util.enums;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Names of request parameters, preference files and preference keys; key() is the name as sent or
 * stored.
 */
public enum ValririaParams {
	responseCode, responseStr, lastLBS_ID, lastLBS_Location, LBS_ID, Infos, LBS_Infos, LBS_Infos_Inters, uuid, macAddress,
	pageInfo, pageInfo_inters, pid, sharetype, appId, slotId, adId, adType, location, uniqueId, clickType, extra;

	public String key() {
		return name();
	}

	/** "key=value", the value URL-encoded: the first parameter of a query. */
	public String firstParam(String value) {
		try {
			return key() + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "&key=value": every following parameter. */
	public String param(String value) {
		return "&" + firstParam(value);
	}
}
