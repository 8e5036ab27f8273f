/*
 * Turns a JSON ad answer into the VideoInfo returned by getVideoInfo. parse copies report URLs and
 * settings, parseAds picks the ad type and media URLs and fills the share menu, and a location
 * check then records or clears the matching location-based ad. The LBS step runs after parseAds
 * because getLbsPreferences picks its file from the displayType parseAds sets. Exceptions from
 * parse, parseAds or parseShareOption are rethrown unchanged, so one bad value fails the call,
 * while errors inside matchLbsLocation are only logged.
 */
package com.valriria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.valriria.util.enums.ValririaADType;
import com.valriria.util.enums.ValririaKey;
import com.valriria.util.enums.ValririaParams;
import com.valriria.util.enums.ShareType;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParser {
	/**
	 * Filled in place; fields for keys absent from the answer keep their earlier values.
	 */
	VideoInfo videoInfo = new VideoInfo();
	Context context;
	/**
	 * Fixed at construction and used to choose the landscape or portrait fill banner URL.
	 */
	boolean isPortrait;
	
	public DataParser(Context context, boolean isPortrait){
		this.context = context;
		this.isPortrait = isPortrait;
	}
	
	public VideoInfo getVideoInfo(){
		return videoInfo;
	}
	
	public DataParser parse(String data) {
		
		try {
			JSONObject jObj = new JSONObject(data);
			if (jObj.has(ValririaKey.returnUrl.key())) videoInfo.returnUrl = jObj.getString(ValririaKey.returnUrl.key());
			if (jObj.has(ValririaKey.appId.key())) videoInfo.appId = jObj.getString(ValririaKey.appId.key());
			if (jObj.has(ValririaKey.appKey.key())) videoInfo.appKey = jObj.getString(ValririaKey.appKey.key());
			if (jObj.has(ValririaKey.shareReturnUrl.key())) videoInfo.shareReturnUrl = jObj.getString(ValririaKey.shareReturnUrl.key());
			if (jObj.has(ValririaKey.exposureUrl.key())) videoInfo.exposureUrl = jObj.getString(ValririaKey.exposureUrl.key());
			if (jObj.has(ValririaKey.actionReturnUrl.key())) videoInfo.actionReturnUrl = jObj.getString(ValririaKey.actionReturnUrl.key());
			if (jObj.has(ValririaKey.durationReturnUrl.key())) videoInfo.durationReturnUrl = jObj.getString(ValririaKey.durationReturnUrl.key());

			// iniExpand is only ever set to true here, never back to false.
			if (jObj.has(ValririaKey.IniExpand.key()) && jObj.getString(ValririaKey.IniExpand.key()).equals(ValririaKey.Y.key())) {
				videoInfo.iniExpand = true;
			}

			if (jObj.has(ValririaKey.defaultValid.key()) && !jObj.getString(ValririaKey.defaultValid.key()).isEmpty()) {
				try {
					// Multiplied by 1000, so "30" becomes 30000; a non-numeric value is logged and
					// validTime keeps its earlier value.
					videoInfo.validTime = Integer.parseInt(jObj.getString(ValririaKey.defaultValid.key()));
					videoInfo.validTime = videoInfo.validTime * 1000;
				} catch (Exception e) {
					Util.logException(e);
				}
			}

			if (jObj.has(ValririaKey.pid.key())) videoInfo.pid = jObj.getString(ValririaKey.pid.key());

			parseAds(jObj);

			// The stored LBS id and location are removed when there is no LBS list or no entry is
			// in range; a match keeps what matchLbsLocation just wrote.
			if (!jObj.has(ValririaKey.LBS_AD.key()) //沒有lbs廣告
					|| (jObj.has(ValririaKey.LBS_AD.key()) && //或是 有lbs廣告（但沒有範圍內的廣告）
							!matchLbsLocation(jObj)
							)) {
				getLbsPreferences().edit().remove(ValririaParams.lastLBS_ID.key()).commit();
				getLbsPreferences().edit().remove(ValririaParams.lastLBS_Location.key()).commit();
			}

		} catch (Exception e) {
			throw rethrow(e);
		}
		return this;
	}
	public DataParser parseAds(JSONObject jObj) {
		try {

			if (jObj.has(ValririaKey.mediaType.key())) {
				String caKey = ValririaKey.defaultCreative.key();
				String mtKey = ValririaKey.mediaType.key();

				// A positive defaultCreative selects the web creative forms, which read
				// creativeUrl; otherwise mediaType picks the media URLs. A non-numeric
				// defaultCreative throws and fails the parse.
				if (jObj.has(caKey) && !jObj.getString(caKey).isEmpty() && Integer.parseInt(jObj.getString(caKey)) > 0) {
					if (jObj.getString(mtKey).equals(ValririaADType.banner.toString())) {
						videoInfo.displayType = ValririaADType.banner; // 顯示類型
						videoInfo.adType = ValririaADType.banner_web;
						videoInfo.creativeUrl = jObj.getString(ValririaKey.creativeUrl.key());
					} else if (jObj.getString(mtKey).equals(ValririaADType.cpm_banner.toString())) {
						videoInfo.displayType = ValririaADType.cpm_banner;
						videoInfo.adType = ValririaADType.cpm_web;
						videoInfo.creativeUrl = jObj.getString(ValririaKey.creativeUrl.key());

					}
					else if (jObj.getString(mtKey).equals(ValririaADType.cpm_video.toString())) {
						videoInfo.displayType = ValririaADType.cpm_banner;
						videoInfo.adType = ValririaADType.cpm_web;
						videoInfo.creativeUrl = jObj.getString(ValririaKey.creativeUrl.key());

					}
				} else if (jObj.getString(mtKey).equals(ValririaADType.video.toString())) {
					videoInfo.adType = ValririaADType.video;
					videoInfo.mediaSrc = jObj.getString(ValririaKey.mediaSrc.key());
					videoInfo.mediaSrcS = jObj.getString(ValririaKey.mediaSrc_S.key());
					videoInfo.displayType = videoInfo.adType;
				} else if (jObj.getString(mtKey).equals(ValririaADType.banner.toString())) {
					videoInfo.adType = ValririaADType.banner;
					videoInfo.bannerUrl = jObj.getString(ValririaKey.bannerUrl.key());
					videoInfo.displayType = videoInfo.adType;
				} else if (jObj.getString(mtKey).equals(ValririaADType.cpm_banner.toString())) {
					videoInfo.adType = ValririaADType.cpm_banner;
					// Landscape reads fillbannerUrl_L and portrait fillbannerUrl_P, using the
					// orientation given to the constructor.
					if(!isPortrait){
						videoInfo.fillBannerUrl = jObj.getString(ValririaKey.fillbannerUrl_L.key());
					}else{
						videoInfo.fillBannerUrl = jObj.getString(ValririaKey.fillbannerUrl_P.key());
					}
					videoInfo.displayType = videoInfo.adType;
				} else if (jObj.getString(mtKey).equals(ValririaADType.cpm_video.toString())) {
					videoInfo.adType = ValririaADType.cpm_video;
					videoInfo.mediaSrc = jObj.getString(ValririaKey.mediaSrc.key());
					// For cpm_video the second media URL comes from the fillbannerUrl key.
					videoInfo.mediaSrcS = jObj.getString(ValririaKey.fillbannerUrl.key());
					videoInfo.displayType = videoInfo.adType;
				}
			}

			if (jObj.has(ValririaKey.absolute.key()) && jObj.getString(ValririaKey.absolute.key()).trim().equals(ValririaKey.Y.key())) {
				videoInfo.absolute = true;
			}

			// These run after the media type is set because redirect URLs depend on displayType;
			// phone and line are only parsed when Util reports a ready SIM or an installed app,
			// otherwise their slots keep earlier values.
			parseShareOption(ShareType.download.index(), jObj, ValririaKey.enable_download, ValririaKey.downloadUrl);
			parseShareOption(ShareType.url.index(), jObj, ValririaKey.enable_url, ValririaKey.linkUrl);

			// 電話是否有權限可撥打
			if(Util.getSimState(context) == TelephonyManager.SIM_STATE_READY) parseShareOption(ShareType.phone.index(), jObj, ValririaKey.enable_phone,
					ValririaKey.phone);

			parseShareOption(ShareType.fb.index(), jObj, ValririaKey.enable_fb, ValririaKey.fbUrl);
			if (Util.isLineInstalled(context)) parseShareOption(ShareType.line.index(), jObj, ValririaKey.enable_line, ValririaKey.lineTxt);

			if (jObj.has(ValririaKey.url_open.key())) {
				// Only the exact inapp value gives true; the browser value and any other value
				// give false.
				if (jObj.getString(ValririaKey.url_open.key()).equals(ValririaKey.inapp.key())) {
					videoInfo.openInApp = true;
				} else if (jObj.getString(ValririaKey.url_open.key()).equals(ValririaKey.browser.key())) {
					videoInfo.openInApp = false;
				} else { // default: browser
					videoInfo.openInApp = false;
				}
			} 

		} catch (Exception e) {
			throw rethrow(e);
		}
		return this;
	}

	/**
	 * Last values read from Infos by parseShareOption, overwritten each time a redirect URL is
	 * built.
	 */
	String uuid = "";
	String macAddress = "";
	String pageInfo = "";
	/**
	 * 解析分享的影片選單選項
	 * 
	 * @param Key
	 *            啟用按鈕的Key
	 * @param altKey
	 *            分享選單網址的JSON字串key
	 */
	private void parseShareOption(int index, JSONObject jObj, ValririaKey Key, ValririaKey altKey) {

		try {
			// A present flag that is neither a boolean nor the strings true/false makes getBoolean
			// throw, and that is rethrown; a false flag leaves shareEnabled and shareUrls
			// untouched.
			if (jObj.has(Key.key()) && jObj.getBoolean(Key.key()) == true) {
				videoInfo.shareEnabled[index] = true;

				String newKey = ValririaKey.redirectUrl.key(); // 重新導向網址的JSON key
				// With a non-empty redirectUrl every enabled option gets the same redirect address
				// with its own sharetype parameter; otherwise the option's own URL key is read.
				if (jObj.has(newKey) && !jObj.getString(newKey).isEmpty()) {

					SharedPreferences pf = context.getSharedPreferences(ValririaParams.Infos.key(), Context.MODE_PRIVATE);

					uuid = pf.getString(ValririaParams.uuid.key(), "");
					macAddress = pf.getString(ValririaParams.macAddress.key(), "");
					// banner and video read pageInfo; every other display type, including an unset
					// one, reads pageInfo_inters.
					if (videoInfo.displayType == ValririaADType.banner || videoInfo.displayType == ValririaADType.video) pageInfo = pf.getString(ValririaParams.pageInfo.key(), "");
					else pageInfo = pf.getString(ValririaParams.pageInfo_inters.key(), "");

					videoInfo.shareUrls[index] = jObj.getString(newKey) + "?" + ValririaParams.uuid.firstParam(uuid) + ValririaParams.pid.param(videoInfo.pid) + ValririaParams.macAddress.param(macAddress)
							+ ValririaParams.sharetype.param(ShareType.init.nameOf(index)) + ValririaParams.pageInfo.param(pageInfo) + "&OSType=Android";
				} else {

					videoInfo.shareUrls[index] = jObj.getString(altKey.key());
				}
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	private SharedPreferences getLbsPreferences(){
		SharedPreferences pf = context.getSharedPreferences(ValririaParams.LBS_Infos.key(), Context.MODE_PRIVATE);
		// cpm_banner and cpm_video keep their LBS state in a separate preference file from the
		// other types.
		if(videoInfo.displayType == ValririaADType.cpm_banner || videoInfo.displayType == ValririaADType.cpm_video){
			pf = context.getSharedPreferences(ValririaParams.LBS_Infos_Inters.key(), Context.MODE_PRIVATE); 
		}
		return pf;
	}

	private boolean matchLbsLocation(JSONObject jObj) {
		boolean matched = false;
		SharedPreferences pf = context.getSharedPreferences(ValririaParams.Infos.key(), Context.MODE_PRIVATE);
		try {
			// Expects "lat,lng"; an empty value returns false at once, and a malformed one is
			// logged and returns false.
			String locationStr = pf.getString("Location", ""); //取得utilSetting的目前位置。
			if (!locationStr.isEmpty()) {
				String[] latLng = locationStr.split(","); //將latitude, longitude分開。
				Double[] location = { Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]) }; //轉成double[]

				JSONObject lbsEntry;
				JSONArray lbsAd = jObj.getJSONArray(ValririaKey.LBS_AD.key());
				double range;
				Double[] currLoc;
				for (int i = 0; i < lbsAd.length(); i++) {
					lbsEntry = lbsAd.getJSONObject(i);
					// A missing location, id or range key throws outside the inner try, ending the
					// whole loop through the outer catch.
					String lbsLocationStr = lbsEntry.getString(ValririaKey.location.key());
					String lbsID = lbsEntry.getString(ValririaKey.id.key());
					String rangeStr = lbsEntry.getString(ValririaKey.range.key());
					range = 0;
					try{
						range = Double.parseDouble(rangeStr);

						if (!lbsLocationStr.isEmpty()) {
							latLng = lbsLocationStr.split(",");
							currLoc = new Double[]{Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])};
						} else continue;

						double distance = calculateDistance(location[0], location[1], currLoc[0], currLoc[1]);
						try {
							// The first entry closer than its range wins and later ones are not
							// checked; range is compared directly with the distance, so it is in
							// EARTH_RADIUS units.
							if (distance < range) {
								getLbsPreferences().edit().putString(ValririaParams.lastLBS_ID.key(), lbsID).commit();
								getLbsPreferences().edit().putString(ValririaParams.lastLBS_Location.key(), lbsLocationStr).commit();
								matched = true;
								break;
							}
						} catch (Exception e) {
							Util.logException(e);
							continue;
						}
					}catch(Exception e){
						Util.logException(e);
						continue;
					}

				}
			}
		} catch (Exception e) {
			Util.logException(e);
		}

		return matched;
	}

	static double EARTH_RADIUS = 6378137.0;

	private double calculateDistance(double lat1, double lng1, double lat2, double lng2) {

		double radLat1 = (lat1 * Math.PI / 180.0);

		double radLat2 = (lat2 * Math.PI / 180.0);

		double a = radLat1 - radLat2;

		double b = (lng1 - lng2) * Math.PI / 180.0;

		// Haversine formula: 2*asin of the root is the central angle in radians, scaled by
		// EARTH_RADIUS.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));

		s = s * EARTH_RADIUS;

		// Rounds to four decimals; (0,0) to (1,0) comes to about 111319.4908.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	// 不需宣告即可將受檢例外原樣拋出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so no throws clause is needed; the
		// erased cast lets the original exception through, and the return type lets callers write
		// throw so the path counts as ended.
		throw (T) thrown;
	}
}
