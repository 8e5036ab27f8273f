package com.core.adnsdk;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills base-class fields from a JSON with "ids", "text", "action", "resources" and
 * "thirdPartyTrackings". Field names differ from their JSON sources; the mapping below is what
 * holds.
 */
class ApplauseAdInfoObject extends AdInfoObject {
    private static final String PLACEMENT_ID_KEY = "placementId";
    private static final String CAMPAIGN_ID_KEY = "campaignId";
    private static final String AUDIENCE_GROUP_ID_KEY = "audienceGroupId";
    private static final String CREATIVE_ID_KEY = "creativeId";

    private static final String TEXT_KEY = "text";
    private static final String MAIN_TITLE_KEY = "mainTitle";
    private static final String SUB_TITLE_KEY = "subTitle";
    private static final String DESCRIPTION_TEXT_KEY = "descriptionText";
    private static final String CALL_TO_ACTION_TEXT_KEY = "callToActionText";

    private static final String ACTION_KEY = "action";
    private static final String ACTION_TYPE_KEY = "actionType";
    private static final String DESTINATION_URL_KEY = "destinationUrl";
    private static final String ACTION_META_KEY = "actionMeta";

    private static final String CONFIG_KEY = "config";
    private static final String RESOURCES_KEY = "resources";
    private static final String RESOURCE_NAME_KEY = "resourceName";
    private static final String RESOURCE_TYPE_KEY = "resourceType";
    private static final String RESOURCE_FORMAT_KEY = "resourceFormat";
    private static final String RESOURCE_URL_KEY = "resourceUrl";
    private static final String RESOURCE_SIZE_KEY = "resourceSize";
    private static final String MD5_KEY = "md5";
    private static final String RESOURCE_META_KEY = "resourceMeta";

    private static final String THIRD_PARTY_TRACKINGS_KEY = "thirdPartyTrackings";

    private static final String TAG = "ApplauseAdInfoObject";

    private static final String CAMPAIGN_TYPE_KEY = "campaignType";
    private static final String CREATIVE_TYPE_KEY = "creativeType";
    private static final String IDS_KEY = "ids";

    private String mediaType = null;
    private String adTypeName = null;

    ApplauseAdInfoObject(String adNetworkType, String originName, AdViewStyle adType, JSONObject json, ConfigCache configCache) {
        super(adNetworkType, originName, adType, json, configCache);

        Logger.debug(TAG, "ApplauseAdInfoObject init(" + this + ")");

        // optJSONObject and optJSONArray return null for missing keys instead of throwing.
        JSONObject ids = json.optJSONObject(IDS_KEY);
        JSONObject text = json.optJSONObject(TEXT_KEY);
        JSONObject action = json.optJSONObject(ACTION_KEY) != null ? json.optJSONObject(ACTION_KEY) : new JSONObject();
        json.optJSONArray(CONFIG_KEY);
        JSONArray resources = json.optJSONArray(RESOURCES_KEY);
        JSONArray thirdPartyTrackings = json.optJSONArray(THIRD_PARTY_TRACKINGS_KEY);

        // "ids" and "text" are required
        if (ids == null || text == null) {
            // Without "ids" or "text" this returns early. mediaType, session, trackers and the
            // other fields below stay unset.
            return;
        }
        mediaType = adType.mediaType;
        adTypeName = adType.typeName;
        title = adNetworkType;
        id = originName;

        // A mismatch is only logged; the ad is still built.
        if (!originName.equals(ids.optString(PLACEMENT_ID_KEY, ""))) {
            Logger.error(TAG, "placementId is not the same with sdk");
        }

        // Uses the code letter, so REWARD styles get "native", and an unknown code gets "".
        String unitType = AdViewStyle.typeNameOf(adType.code);
        session = new Session(adNetworkType, unitType);
        // groupId holds audienceGroupId. Each is "" when missing.
        creativeId = ids.optString(CREATIVE_ID_KEY, "");
        groupId = ids.optString(AUDIENCE_GROUP_ID_KEY, "");
        campaignId = ids.optString(CAMPAIGN_ID_KEY, "");

        // Add session id to the tail of click url
        String destinationUrl = Uri.parse(action.optString(DESTINATION_URL_KEY, ""))
                .buildUpon().appendQueryParameter("next_cta_sid", session.getAnalyticsFour().getSessionToken()).build().toString();
        this.destinationUrl = destinationUrl;

        String triggerName = action.optString(ACTION_TYPE_KEY, "");
        // The trigger gets an empty object; actionMeta is not read.
        JSONObject triggerObj = new JSONObject();
        trigger = new Trigger(triggerName, triggerObj, destinationUrl);
        // Text
        adTitle = text.optString(MAIN_TITLE_KEY, null);
        adSubTitle = text.optString(SUB_TITLE_KEY, null);
        adDescription = text.optString(DESCRIPTION_TEXT_KEY, null);
        adCtaText = text.optString(CALL_TO_ACTION_TEXT_KEY, null);

        // Set to -1, as watchDuration is below.
        expireTime = -1;
        rating = -1;

        ImageParser imageParser = new ImageParser();
        VideoParser videoParser = new VideoParser();

        if (resources != null) {
            // Null entries and unknown names are skipped. A later entry with the same name overwrites an
            // earlier one.
            for (int i = 0; i < resources.length(); i++) {
                JSONObject resource = resources.optJSONObject(i);
                if (resource != null) {
                    String tmp = resource.optString(RESOURCE_NAME_KEY, "");
                    if (tmp.equals("image")) {
                        image = imageParser.parse(resource);
                    } else if (tmp.equals("icon")) {
                        icon = imageParser.parse(resource);
                    } else if (tmp.equals("cover")) {
                        cover = imageParser.parse(resource);
                    } else if (tmp.equals("video")) {
                        video = videoParser.parse(resource);
                    }
                }
            }
        }

        // Having a video selects the AUTO_PLAY impression mode.
        if (video != null) {
            impressionCondition = new ImpressionCondition(ImpressionCondition.ImpressionMode.AUTO_PLAY);
        } else {
            impressionCondition = new ImpressionCondition();
        }

        trackers = new ArrayList<>();
        clickTrackers = new ArrayList<>();
        // Entries with an empty url are dropped. "impression" entries go into trackers and "click"
        // entries into clickTrackers; any other event is dropped.
        if (thirdPartyTrackings != null) {
            for (int i = 0; i < thirdPartyTrackings.length(); i++) {
                JSONObject obj = thirdPartyTrackings.optJSONObject(i);
                if (obj != null) {
                    String tmp = obj.optString("triggerEvent");
                    String url = obj.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        if (tmp.equals("impression")) {
                            trackers.add(new Tracker(tmp, url));
                        } else if (tmp.equals("click")) {
                            clickTrackers.add(new Tracker(tmp, url));
                        }
                    }
                }
            }
        }

        watchDuration = -1;

        // Tracked last, once every field is assigned.
        session.trackEvent(adNetworkType, originName, unitType, this);
    }

    private class ImageParser implements AdImage.AdImageParser {
        @Override
        public AdImage parse(JSONObject resource) {
            if (resource == null) {
                return null;
            }

            String resourceName = resource.optString(RESOURCE_NAME_KEY, "");
            String resourceType = resource.optString(RESOURCE_TYPE_KEY, "");
            String resourceFormat = resource.optString(RESOURCE_FORMAT_KEY, "");
            String url = resource.optString(RESOURCE_URL_KEY, "");
            long size = resource.optLong(RESOURCE_SIZE_KEY, 0L);
            String md5 = resource.optString(MD5_KEY, "");

            JSONArray meta = resource.optJSONArray(RESOURCE_META_KEY);
            // Width and height stay 0 when meta lacks them. For repeated keys the last one wins. A
            // non-numeric value throws NumberFormatException, even when the url turns out empty.
            int w = 0;
            int h = 0;
            if (meta != null) {
                for (int i = 0; i < meta.length(); i++) {
                    JSONObject obj = meta.optJSONObject(i);
                    if (obj != null) {
                        String key = obj.optString("key", "");
                        String value = obj.optString("value", "");
                        if (key.equals("width")) {
                            w = Integer.parseInt(value);
                        } else if (key.equals("height")) {
                            h = Integer.parseInt(value);
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(url)) {
                return null;
            } else {
                return new AdImage(resourceName, resourceType, resourceFormat, w, h, size, md5, url);
            }
        }
    }

    private class VideoParser implements AdVideo.VideoParser {
        @Override
        public AdVideo parse(JSONObject resource) {
            if (resource == null) {
                return null;
            }

            String resourceName = resource.optString(RESOURCE_NAME_KEY, "");
            String resourceType = resource.optString(RESOURCE_TYPE_KEY, "");
            String resourceFormat = resource.optString(RESOURCE_FORMAT_KEY, "");
            String url = resource.optString(RESOURCE_URL_KEY, "");
            long size = resource.optLong(RESOURCE_SIZE_KEY, 0L);
            String md5 = resource.optString(MD5_KEY, "");

            JSONArray meta = resource.optJSONArray(RESOURCE_META_KEY);
            int w = 0;
            int h = 0;
            float duration = 0.f;
            if (meta != null) {
                for (int i = 0; i < meta.length(); i++) {
                    JSONObject obj = meta.optJSONObject(i);
                    if (obj != null) {
                        String key = obj.optString("key", "");
                        String value = obj.optString("value", "");
                        if (key.equals("width")) {
                            w = Integer.parseInt(value);
                        } else if (key.equals("height")) {
                            h = Integer.parseInt(value);
                        } else if (key.equals("duration")) {
                            // Parsed as a double and narrowed to float; for example "15.5" gives
                            // 15.5f. A non-numeric value throws NumberFormatException.
                            duration = (float) Double.parseDouble(value);
                        }
                    }
                }
            }

            // With an empty url no video is returned, which also keeps the AUTO_PLAY mode off.
            if (TextUtils.isEmpty(url)) {
                return null;
            } else {
                AdVideo video = new AdVideo(resourceName, resourceType, resourceFormat,
                        w, h, size, md5, url, duration, true, false);
                return video;
            }
        }
    }
}
