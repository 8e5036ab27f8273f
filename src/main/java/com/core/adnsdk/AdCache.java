package com.core.adnsdk;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.util.List;

import junit.framework.Assert;

/**
 * Description: AdCache class <br/>
 */
abstract class AdCache {
    /**
     * Limits shared by subclasses. HOUR_MS is 60 * 60 * 1000 = 3,600,000 ms.
     */
    protected static final long SHORT_DELAY_MS = 200;
    protected static final long HOUR_MS = 60 * 60 * 1000;
    protected static final int MAX_HISTORY_APPS = 100;
    protected static final int MAX_BATCH_SIZE = 50;
    /**
     * Storage keys for app-scan history and the query and send timestamps.
     */
    protected static final String HISTORY_APPS_KEY = "_appScanHistoryApps";
    protected static final String QUERY_TIMESTAMP_KEY = "_appScanQueryTimeStamp";
    protected static final String SEND_TIMESTAMP_KEY = "_appScanSendTimeStamp";

    protected Context context;
    /**
     * Both fields are typed as AsyncHttpClient, but one holds a SyncHttpClient. getHttpClient
     * picks between them by thread.
     */
    protected final AsyncHttpClient asyncClient;
    protected final AsyncHttpClient syncClient;

    /** Cache Callback */
    interface CacheCallback {
        /** on Cached */
        void onCached();

        /**
         * on Cached Failed
         * @param msg
         */
        void onCacheFailed(String msg);
    }

    /** Fetch Callback */
    interface FetchCallback {
        /** on Fetched */
        void onFetched();

        /**
         * on Fetch Failed
         * @param msg
         */
        void onFetchFailed(String msg);
    }

    /** Request Callback */
    interface RequestCallback {
        /** on Request Succeeded */
        void onRequestSucceeded(List<AdInfoObject> adInfoObjectList);

        /**
         * on Request Failed
         * @param msg
         */
        void onRequestFailed(String msg);
    }

    /**
     * Constructor
     * @param context
     */
    AdCache(Context context) {
        this.context = context;
        // Both clients use ports 80 for http and 443 for https.
        asyncClient = new AsyncHttpClient(false, 80, 443);
        syncClient = new SyncHttpClient(false, 80, 443);
    }

    /**
     * apply Config
     * @param config
     * @return
     */
    public boolean applyConfig(AdServerConfig config) {
        // A null config fails here with junit's AssertionFailedError, before any state is touched.
        Assert.assertNotNull("AdServerConfig is null.", config);
        // Logging is switched before loadConfig runs, so it takes effect even when the config is
        // rejected.
        ADNLogger.getInstance().setEnabled(config.isGuruEnabled());

        // Scanning is scheduled and state persisted only when loadConfig accepts the config. On
        // false nothing else changes here.
        if (loadConfig(config)) {
            scheduleScan();
            persistState();

            return true;
        }

        return false;
    }

    /** release */
    public void release() {
        // Pending work is flushed while context is still set, then scanning stops. After release,
        // context is null.
        flushPending();
        stopScan();
        context = null;
    }

    /**
     * get Http Client
     * @return
     */
    protected AsyncHttpClient getHttpClient() {
        // Any thread other than the main one gets the blocking client. A thread with no looper is
        // included, since myLooper() returns null there.
        return Looper.myLooper() != Looper.getMainLooper() ? syncClient : asyncClient;
    }

    /** reset State */
    public abstract void resetState();

    /** persist State */
    protected abstract void persistState();

    /**
     * load Config
     * @param config
     * @return
     */
    public abstract boolean loadConfig(AdServerConfig config);

    /**
     * get Ad Markup
     * @param originName
     * @param placementId
     * @param adInfoObject
     * @param trackingEvent
     * @return
     */
    public abstract String getAdMarkup(String originName, String placementId, AdObject adInfoObject, TrackingEvent trackingEvent);

    /**
     * get Resource Urls
     * @param originName
     * @param placementId
     * @param adInfoObject
     * @param trackingEvent
     * @return
     */
    public abstract List<String> getResourceUrls(String originName, String placementId, AdObject adInfoObject, TrackingEvent trackingEvent);

    /**
     * has Cached Ad
     * @param originName
     * @return
     */
    public abstract boolean hasCachedAd(String originName);

    /**
     * cache Ad
     * @param originName
     * @param placementId
     * @param adInfoObject
     * @param trackingEvent
     * @param cacheCallback
     * @return
     */
    public abstract boolean cacheAd(String originName, String placementId, AdObject adInfoObject, TrackingEvent trackingEvent, CacheCallback cacheCallback);

    /**
     * request Ads
     * @param originName
     * @param adNetworkType
     * @param adUnitType
     * @param limit
     * @param requestCallback
     * @return
     */
    public abstract boolean requestAds(String originName, String adNetworkType, AdViewStyle adUnitType, int limit,
            RequestCallback requestCallback);

    /**
     * fetch Ad
     * @param originName
     * @param adNetworkType
     * @param fetchCallback
     * @return
     */
    public abstract boolean fetchAd(String originName, String adNetworkType, FetchCallback fetchCallback);

    /** schedule Scan */
    public abstract void scheduleScan();

    /** stopScan */
    public abstract void stopScan();

    /** flush Pending */
    protected abstract void flushPending();

    /**
     * get Source
     * @return
     */
    public abstract String getSource();
}
