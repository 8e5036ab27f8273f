package com.valriria.util.enums;

/**
 * Keys and values of the ad server's answer; key() is the name as written in the JSON.
 */
public enum ValririaKey {
	returnUrl, appId, appKey, shareReturnUrl, exposureUrl, actionReturnUrl, durationReturnUrl, IniExpand, defaultValid, pid,
	LBS_AD, mediaType, defaultCreative, creativeUrl, mediaSrc, mediaSrc_S, bannerUrl, fillbannerUrl, fillbannerUrl_L,
	fillbannerUrl_P, absolute, enable_download, downloadUrl, enable_url, linkUrl, enable_phone, phone, enable_fb, fbUrl,
	enable_line, lineTxt, url_open, redirectUrl, location, id, range, Y, inapp, browser;

	public String key() {
		return name();
	}
}
