/*
 * Tracks one placement's analytics events and keeps an "ad" block of campaign and placement fields
 * inside the logger's root JSON. The block starts with every key set to JSON null. Each setter
 * writes one field into adJson and marks it dirty, and sendEvent pushes the block into the root
 * JSON once before handing the event to the base class, so a burst of setters costs only one push.
 * Reports go out under the "state" or "track" category, with or without a data object. The
 * instance can cross a Parcel, carrying its placeId, session token and ad block.
 */
package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FundamentalAnalytics extends Analytics {
    public static final Creator<FundamentalAnalytics> CREATOR = new Creator() {
        public FundamentalAnalytics createFromParcel(Parcel in) {
            return new FundamentalAnalytics(in);
        }

        public FundamentalAnalytics[] newArray(int size) {
            return new FundamentalAnalytics[size];
        }
    };
    private static final String TAG = "FundamentalAnalytics";
    private static final String KEY_CMP_ID = "cmp_id";
    private static final String KEY_ADGROUP_ID = "adgroup_id";
    private static final String KEY_CTV_ID = "ctv_id";
    private static final String KEY_PLACE_ID = "place_id";
    private static final String KEY_PLACE_NAME = "place_name";
    private static final String KEY_AD_ID = "ad_id";
    private static final String KEY_AD_TYPE = "ad_type";
    private static final String KEY_AD_FORM = "ad_form";
    /**
     * Set by every field setter and by unparceling; cleared whenever adJson is pushed into the
     * root JSON.
     */
    private boolean adFieldsDirty;
    private String placeId;
    private JSONObject adJson;

    private FundamentalAnalytics() {
    }

    public FundamentalAnalytics(String placeId) {
        this.placeId = placeId;
        // The logger must be assigned before initWithUserKey, because attachProfileTokens writes
        // into it.
        this.guruLogger = ADNLogger.getInstance().buildPrimaryLogger();
        this.initWithUserKey(placeId);
    }

    @Override
    protected void initWithUserKey(String userKey) {
        super.initWithUserKey(userKey);
        this.attachProfileTokens();
    }

    private void attachProfileTokens() {
        // Replaces any earlier block, so calling initWithUserKey again resets every ad field to
        // JSON null.
        this.adJson = new JSONObject();

        try {
            this.adJson.put("cmp_id", JSONObject.NULL);
            this.adJson.put("adgroup_id", JSONObject.NULL);
            this.adJson.put("ctv_id", JSONObject.NULL);
            this.adJson.put("place_id", JSONObject.NULL);
            this.adJson.put("place_name", JSONObject.NULL);
            this.adJson.put("ad_id", JSONObject.NULL);
            this.adJson.put("ad_type", JSONObject.NULL);
            this.adJson.put("ad_form", JSONObject.NULL);
        } catch (Exception e) {
            Logger.e("FundamentalAnalytics", "setupAdField: error = " + CommonUtils.toErrorString(e));
        }

        // The root JSON now holds this fresh block, so nothing is pending and the dirty flag
        // starts false.
        this.guruLogger.putIntoRootJSON("ad", this.adJson);
        this.adFieldsDirty = false;
    }

    public void reportState(FundamentalAnalytics.Event event) {
        this.logEvent("state", event.getName());
    }

    public void reportStateWithReason(FundamentalAnalytics.Event event, String reason) {
        JSONObject innerJson = new JSONObject();

        try {
            // A null or empty reason is sent as the string "none", so the reason field is always
            // present.
            innerJson.put("reason", TextUtils.isEmpty(reason) ? "none" : reason);
        } catch (JSONException ignored) {
        }

        this.reportStateWithData(event, innerJson);
    }

    public void reportStateWithCount(FundamentalAnalytics.Event event, int count) {
        JSONObject innerJson = new JSONObject();

        try {
            innerJson.put("count", count);
        } catch (JSONException ignored) {
        }

        this.reportStateWithData(event, innerJson);
    }

    private void reportStateWithData(FundamentalAnalytics.Event event, JSONObject data) {
        this.sendEvent("state", event.getName(), data);
    }

    public void reportTrack(FundamentalAnalytics.Event event) {
        this.logEvent("track", event.getName());
    }

    public void reportTrackWithProgress(FundamentalAnalytics.Event event, int progress) {
        JSONObject innerJson = new JSONObject();

        try {
            innerJson.put("progress", progress);
        } catch (Exception ignored) {
        }

        this.reportTrackWithData(event, innerJson);
    }

    private void reportTrackWithData(FundamentalAnalytics.Event event, JSONObject data) {
        this.sendEvent("track", event.getName(), data);
    }

    /**
     * Plain reports send a null data object with the event.
     */
    private void logEvent(String category, String eventName) {
        this.sendEvent(category, eventName, (JSONObject) null);
    }

    @Override
    protected void sendEvent(String category, String eventName, JSONObject data) {
        // If the test-mode state this instance holds no longer matches what SDKController reports
        // for this placeId, the device JSON is refreshed with the current value before the event
        // is sent.
        if (this.isTestMode() != SDKController.requireInstance().isTestMode(this.placeId)) {
            this.refreshDeviceJson(SDKController.requireInstance().isTestMode(this.placeId));
        }

        // Push changed ad fields into the root JSON before sending.
        if (this.adFieldsDirty) {
            this.guruLogger.putIntoRootJSON("ad", this.adJson);
            this.adFieldsDirty = false;
        }

        super.sendEvent(category, eventName, data);
    }

    /**
     * Sets only the three placement fields; the campaign, group, creative and type fields keep
     * their current values.
     */
    public void setPlaceInfo(String placeId, String placeName, String adForm) {
        this.setPlaceId(placeId);
        this.setPlaceName(placeName);
        this.setAdForm(adForm);
    }

    /**
     * The campaign, group and creative ids and the action type come from the info object, while
     * the placement fields come from the arguments. Each setter marks the block dirty, and the
     * change reaches the root JSON at the next event.
     */
    public void setAdDetails(String placeId, String placeName, String adForm, AdInfoObject info) {
        String campaignId = info.getCampaignId();
        String groupId = info.getGroupId();
        String ctvId = info.getCreativeId();
        String adType = info.getTrigger().getActionType();
        this.setCampaignId(campaignId);
        this.setGroupId(groupId);
        this.setCtvId(ctvId);
        this.setPlaceId(placeId);
        this.setPlaceName(placeName);
        this.setAdType(adType);
        this.setAdForm(adForm);
    }

    /**
     * Sets the same seven fields as setAdDetails, but reads all of them from the ad, its trigger
     * and its session; the form is the session's place type.
     */
    public void setFromAd(AdObject adObject) {
        this.setCampaignId(adObject.getCampaignId());
        this.setGroupId(adObject.getGroupId());
        this.setCtvId(adObject.getCreativeId());
        this.setPlaceId(adObject.getPlaceId());
        this.setPlaceName(adObject.getPlaceName());
        this.setAdType(adObject.getAdTrigger().getActionType());
        this.setAdForm(adObject.getSession().getPlaceType());
    }

    public void setCampaignId(String campaignId) {
        this.putStringField(this.adJson, "cmp_id", campaignId);
        this.adFieldsDirty = true;
    }

    public void setGroupId(String groupId) {
        this.putStringField(this.adJson, "adgroup_id", groupId);
        this.adFieldsDirty = true;
    }

    public void setCtvId(String ctvId) {
        this.putStringField(this.adJson, "ctv_id", ctvId);
        this.adFieldsDirty = true;
    }

    public void setPlaceId(String placeId) {
        this.putStringField(this.adJson, "place_id", placeId);
        this.adFieldsDirty = true;
    }

    public void setPlaceName(String placeName) {
        this.putStringField(this.adJson, "place_name", placeName);
        this.adFieldsDirty = true;
    }

    public void setAdType(String adType) {
        this.putStringField(this.adJson, "ad_type", adType);
        this.adFieldsDirty = true;
    }

    public void setAdForm(String adForm) {
        this.putStringField(this.adJson, "ad_form", adForm);
        this.adFieldsDirty = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.placeId);
        parcel.writeString(this.getSessionToken());
        parcel.writeString(this.adJson.toString());
    }

    public FundamentalAnalytics(Parcel in) {
        this.placeId = in.readString();
        String sessionToken = in.readString();
        // The logger is rebuilt from the parceled session token rather than built as a new primary
        // logger. It is set before initWithUserKey for the same reason as in the String
        // constructor.
        this.guruLogger = ADNLogger.getInstance().rebindPrimaryLogger(sessionToken);
        this.initWithUserKey(this.placeId);
        String jsonString = in.readString();

        try {
            // initWithUserKey has just installed a block filled with nulls. The parsed block
            // replaces it and is marked dirty, so the next sendEvent pushes it into the root JSON.
            // On a parse error the null-filled block stays in place.
            this.adJson = new JSONObject(jsonString);
            this.adFieldsDirty = true;
        } catch (JSONException e) {
            Logger.e("FundamentalAnalytics", "FundamentalAnalytics: error = " + CommonUtils.toErrorString(e));
        }

    }

    /**
     * Maps each tracking constant to its lower-case name.
     */
    public enum TrackingEvent {
        IMPRESSION("impression"),
        VIEW("view"),
        WATCH0("watch0"),
        WATCH25("watch25"),
        WATCH50("watch50"),
        WATCH75("watch75"),
        WATCH100("watch100"),
        CLICK("click");

        private final String name;

        TrackingEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Each constant carries the string sent as the event name; WATCH is sent as "video_watch", not
     * "watch".
     */
    public enum Event {
        LOAD("load"),
        LOAD_BAD_REQUEST("load_bad_request"),
        LOAD_IN_CACHE("load_in_cache"),
        LOAD_AD("load_ad"),
        LOAD_AD_FAIL("load_ad_fail"),
        LOAD_AD_SUCCESS("load_ad_success"),
        LOAD_RES("load_res"),
        LOAD_RES_FAIL("load_res_fail"),
        LOAD_RES_NO_WIFI_FAIL("load_res_no_wifi_fail"),
        LOAD_RES_SUCCESS("load_res_success"),
        LOAD_SUCCESS("load_success"),
        REGISTER("register"),
        REGISTER_FAIL("register_fail"),
        REGISTER_SUCCESS("register_success"),
        CTA("cta"),
        CTA_INVALID("cta_invalid"),
        CTA_SHOW_PROGRESS("cta_show_progress"),
        CTA_EXECUTE("cta_execute"),
        CTA_EXECUTE_FAIL("cta_execute_fail"),
        CTA_FINISH("cta_finish"),
        UNREGISTER("unregister"),
        UNREGISTER_FAIL("unregister_fail"),
        UNREGISTER_SUCCESS("unregister_success"),
        IMPRESSION("impression"),
        CLICK("click"),
        WATCH("video_watch"),
        VIEW("view"),
        TRIAL("trial"),
        CONVERT("convert");

        private final String name;

        Event(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }
}
