package com.core.adnsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;

/**
 * Provider of the "vmfive"/"applause" ad servers. Tracking events wait in the applause table and
 * go to the server in batches; the ad's third-party trackers wait in the applause_third_arty table
 * and are called by this provider.
 */
class VmFiveProvider extends AdProvider {
    private static final String SOURCE = "Applause";

    private final ApplauseDao logDao;
    private final ThirdPartyDao thirdPartyDao;

    VmFiveProvider(Context context) {
        super(context, SOURCE);
        logDao = new ApplauseDao(context);
        thirdPartyDao = new ThirdPartyDao(context);
    }

    static void init(Context context) {
        clearConnectionCache(context, SOURCE);
    }

    @Override
    public boolean cacheAd(String originName, String placementId, AdObject adInfoObject, TrackingEvent trackingEvent,
            CacheCallback cacheCallback) {
        boolean testMode = SDKController.requireInstance().isTestMode(originName);
        logDao.insert(new ApplauseTrackingItem(testMode, getAdMarkup(originName, placementId, adInfoObject, trackingEvent)));
        for (String url : getResourceUrls(originName, placementId, adInfoObject, trackingEvent)) {
            thirdPartyDao.insert(new ThirdPartyTracking(testMode, trackingEvent.getName(), url));
        }
        cacheCallback.onCached();
        flushPending();
        return true;
    }

    /** Sends the oldest waiting events as one batch and calls the waiting third-party trackers. */
    @Override
    protected void flushPending() {
        if (config == null) {
            return;
        }
        List<ApplauseTrackingItem> items = logDao.getLimited(MAX_BATCH_SIZE);
        if (!items.isEmpty()) {
            JSONArray logs = new JSONArray();
            final List<Long> ids = new ArrayList<>();
            for (ApplauseTrackingItem item : items) {
                logs.put(item.getLog());
                ids.add(item.getId());
            }
            getHttpClient().post(context, config.getDomain() + "/v1/events", new StringEntity(logs.toString(), "UTF-8"),
                    "application/json", sendHandler("events", () -> logDao.deleteByIdList(ids)));
        }
        for (ThirdPartyTracking tracking : thirdPartyDao.getLimited(MAX_BATCH_SIZE)) {
            final long id = tracking.getId();
            AdHttp.get(tracking.getUrl(), sendHandler("third-party tracker", () -> thirdPartyDao.deleteById(id)));
        }
    }
}
