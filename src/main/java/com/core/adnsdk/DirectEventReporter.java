package com.core.adnsdk;

import android.content.Context;

/**
 * Provider of the "gmobi"/"go2reach" ad servers. Each tracking event waits in the gmobi table with
 * its session and tracker url until a GET on that url succeeds; TrackingManager calls the ad's
 * third-party trackers for this provider.
 */
class DirectEventReporter extends AdProvider {
    private static final String SOURCE = "GMobi";

    private final TrackingRecordStore recordStore;

    DirectEventReporter(Context context) {
        super(context, SOURCE);
        recordStore = new TrackingRecordStore(context);
    }

    static void init(Context context) {
        clearConnectionCache(context, SOURCE);
    }

    @Override
    public boolean cacheAd(String originName, String placementId, AdObject adInfoObject, TrackingEvent trackingEvent,
            CacheCallback cacheCallback) {
        recordStore.insert(new TrackingItem(getSessionId(originName), SDKController.requireInstance().isTestMode(originName),
                trackingEvent.getEventString(), getAdMarkup(originName, placementId, adInfoObject, trackingEvent)));
        cacheCallback.onCached();
        flushPending();
        return true;
    }

    /** Calls the tracker url of each waiting event, oldest first. */
    @Override
    protected void flushPending() {
        for (TrackingItem item : recordStore.getLimited(MAX_BATCH_SIZE)) {
            final long id = item.getId();
            AdHttp.get(item.getUrl(), sendHandler("event", () -> recordStore.deleteById(id)));
        }
    }
}
