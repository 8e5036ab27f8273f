package com.valriria.util;

import com.valriria.util.enums.ShareType;
import com.valriria.util.enums.ValririaADType;

import java.io.Serializable;

/**
 * A banner, video or interstitial ad as DataParser reads it from the answer, with the addresses
 * its reporters post to. shareEnabled and shareUrls are indexed by ShareType.index().
 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	String returnUrl = "", appId = "", appKey = "", shareReturnUrl = "", exposureUrl = "", actionReturnUrl = "",
			durationReturnUrl = "", pid = "", creativeUrl = "", mediaSrc = "", mediaSrcS = "", bannerUrl = "",
			fillBannerUrl = "";
	String reportUrl = "", zoneReportUrl = "", altReportUrl = "", secondaryReportUrl = "", checkUrl = "";
	boolean iniExpand, absolute, openInApp;
	/** How long the ad may be shown, in ms. */
	int validTime;
	ValririaADType displayType, adType;
	boolean[] shareEnabled = new boolean[ShareType.values().length];
	String[] shareUrls = new String[ShareType.values().length];
}
