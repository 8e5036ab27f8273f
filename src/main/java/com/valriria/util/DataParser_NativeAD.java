/*
 * Parses a native ad answer in the constructor into a NativeAD read through getNativeAd: ids and
 * report URLs, how links open, one click action chosen from the enabled share options, and the raw
 * ad object. A location step then stores or clears the matching LBS entry in its own
 * NativeLBS_Infos preferences. Parsing stops at the first exception, which is only printed, so
 * fields after the failing key keep their defaults.
 */
package com.valriria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.valriria.util.enums.ValririaKey;
import com.valriria.util.enums.ValririaParams;
import com.valriria.util.enums.ShareType;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParser_NativeAD {
	
	NativeAD nativeAd = new NativeAD(this);
	Context context;
	public DataParser_NativeAD(Context context, String data){
		this.context = context;		
		try {
			JSONObject jObj = new JSONObject(data);
			
			// These keys are required: getString throws on a missing one and every later step,
			// including the LBS step, is skipped.
			nativeAd.returnUrl = jObj.getString("returnUrl");
			nativeAd.shareReturnUrl = jObj.getString("shareReturnUrl");
			
			nativeAd.appId = jObj.getString("appId");
			nativeAd.appKey = jObj.getString("appKey");
			nativeAd.pid = jObj.getString("pid");
			
			nativeAd.pid = jObj.getString("pid");
			// Only the exact value "browser" sets openInBrowser; any other value gives false.
			nativeAd.openInBrowser = jObj.getString("url_open").equals("browser");
			

			
			// The first enabled option with non-empty content wins, in the order download, url,
			// phone, fb, line; phone also needs a ready SIM and line needs Util.isLineInstalled.
			// With none, shareType stays init and shareContent empty. Each enable_ flag up to the
			// winner must be present, since getBoolean throws on a missing key.
			if(jObj.getBoolean("enable_download") && !jObj.getString("downloadUrl").isEmpty()){
				nativeAd.shareType = ShareType.download;
				nativeAd.shareContent = jObj.getString("downloadUrl"); 
			}else if(jObj.getBoolean("enable_url") && !jObj.getString("linkUrl").isEmpty()){
				nativeAd.shareType = ShareType.url;
				nativeAd.shareContent = jObj.getString("linkUrl");
			}else if(jObj.getBoolean("enable_phone") && !jObj.getString("phone").isEmpty() && Util.getSimState(context) == TelephonyManager.SIM_STATE_READY){
				nativeAd.shareType = ShareType.phone;
				nativeAd.shareContent = jObj.getString("phone");
			}else if(jObj.getBoolean("enable_fb") && !jObj.getString("fbUrl").isEmpty()){
				nativeAd.shareType = ShareType.fb;
				nativeAd.shareContent = jObj.getString("fbUrl");
			}else if(jObj.getBoolean("enable_line") && !jObj.getString("lineTxt").isEmpty() && Util.isLineInstalled(context)){
				nativeAd.shareType = ShareType.line;
				nativeAd.shareContent = jObj.getString("lineTxt");
			}

			// A missing or non-object ad key throws here, skipping the LBS step.
			nativeAd.ad = jObj.getJSONObject("ad");

			// No LBS list or no entry in range clears both stored values; a match keeps what was
			// just written.
			if(!jObj.has(ValririaKey.LBS_AD.key())|| //沒有lbs廣告
					(jObj.has(ValririaKey.LBS_AD.key()) && //或是 有lbs廣告（但沒有範圍內的廣告）
							!matchLbsLocation(jObj)
							)){
				getLbsPreferences().edit().remove(ValririaParams.lastLBS_ID.key()).commit();
				getLbsPreferences().edit().remove(ValririaParams.lastLBS_Location.key()).commit();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public NativeAD getNativeAd(){
		return nativeAd;
	}

	
	private SharedPreferences getLbsPreferences(){
		return context.getSharedPreferences("NativeLBS_Infos", Context.MODE_PRIVATE); 
	}
	
	/**
	 * Reads the current "lat,lng" from the Infos preferences and stores the id and location of the
	 * first entry closer than its range; entries with an empty location or bad numbers are
	 * skipped, while a missing key ends the search with false.
	 */
	private boolean matchLbsLocation(JSONObject jObj) {
		boolean matched = false;
		SharedPreferences pf = context.getSharedPreferences(ValririaParams.Infos.key(), Context.MODE_PRIVATE);
		try {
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

		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));

		s = s * EARTH_RADIUS;

		// Haversine distance in EARTH_RADIUS units, rounded to four decimals.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * The parsed native ad. shareType is the action a click runs on shareContent; returnUrl and
	 * shareReturnUrl take the impression and click reports. Keys missing from the answer leave
	 * these values.
	 */
	public static class NativeAD {
		/**
		 * Empty-string defaults keep unread fields non-null.
		 */
		public String returnUrl = "", shareReturnUrl = "", appId = "", appKey = "", pid = "", shareContent = "";
		public boolean openInBrowser;
		public ShareType shareType = ShareType.init;
		public JSONObject ad = new JSONObject();

		/**
		 * The parser argument is not stored.
		 */
		NativeAD(DataParser_NativeAD parser) {
		}
	}
}
