package com.core.adnsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the two ad server providers share: the ad server domain of the config answer, a session per
 * user key on that server (kept in ConfigCache, which expires it), ad requests parsed by
 * ApplauseAdInfoObject, tracker urls and the app scan. VmFiveProvider and DirectEventReporter add how they
 * keep and send tracking events.
 */
abstract class AdProvider extends AdCache {
    private static final String TAG = "AdProvider";
    private static final String SESSION_KEY = "sid";

    private final String source;
    protected final ConfigCache configCache;
    protected AdServerConfig config;
    private Handler scanHandler;

    AdProvider(Context context, String source) {
        super(context);
        this.source = source;
        configCache = new ConfigCache(context, source);
    }

    @Override
    public String getSource() {
        return source;
    }

    /** Forgets the stored sessions of a provider, so that its next request connects again. */
    static void clearConnectionCache(Context context, String source) {
        new ConfigCache(context, source).reset();
    }

    @Override
    public boolean loadConfig(AdServerConfig config) {
        // Ad requests go to the domain the config server hands out; without one there is nothing
        // to ask.
        if (TextUtils.isEmpty(config.getDomain())) {
            Logger.error(TAG, getSource() + ": no server domain in " + config);
            return false;
        }
        this.config = config;
        return true;
    }

    @Override
    public void resetState() {
        configCache.reset();
    }

    @Override
    protected void persistState() {
        configCache.clearExpired();
    }

    @Override
    public boolean hasCachedAd(String originName) {
        configCache.removeIfExpired(originName);
        return !TextUtils.isEmpty(getSessionId(originName));
    }

    protected String getSessionId(String originName) {
        return configCache.getString(originName, SESSION_KEY);
    }

    /**
     * Asks the ad server for a session for the user key of the placement, then keeps it until
     * ConfigCache expires it.
     */
    @Override
    public boolean fetchAd(final String originName, String adNetworkType, final FetchCallback fetchCallback) {
        if (config == null) {
            return false;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("appKey", SDKController.requireInstance().getUserKey(originName));
            body.put("appId", SDKController.requireInstance().getUserId());
            body.put("uniqueId", SDKController.requireInstance().getDeviceInfo().getUniqueId());
            body.put("formats", adNetworkType);
        } catch (Exception e) {
        }
        getHttpClient().post(context, config.getDomain() + "/v1/session", new StringEntity(body.toString(), "UTF-8"),
                "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject session = new JSONObject(responseString);
                    if (TextUtils.isEmpty(session.optString(SESSION_KEY))) {
                        fetchCallback.onFetchFailed("no session in " + responseString);
                    } else {
                        configCache.putConfig(originName, session);
                        fetchCallback.onFetched();
                    }
                } catch (Exception e) {
                    fetchCallback.onFetchFailed(CommonUtils.stackTraceOf(e));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                fetchCallback.onFetchFailed("session failed, status " + statusCode);
            }
        });
        return true;
    }

    /**
     * Returns false when the placement has no session yet, so that the caller fetches one first.
     */
    @Override
    public boolean requestAds(final String originName, final String adNetworkType, final AdViewStyle adUnitType, int limit,
            final RequestCallback requestCallback) {
        final String sessionId = getSessionId(originName);
        if (config == null || TextUtils.isEmpty(sessionId)) {
            return false;
        }
        RequestParams params = new RequestParams();
        params.put("sid", sessionId);
        params.put("placementId", adNetworkType);
        params.put("type", adUnitType.typeName);
        params.put("filters", adUnitType.filters);
        params.put("limit", limit);
        getHttpClient().get(config.getDomain() + "/v1/ads", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                List<AdInfoObject> ads = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(responseString).getJSONArray("ads");
                    for (int i = 0; i < array.length(); i++) {
                        AdInfoObject ad = new ApplauseAdInfoObject(originName, adNetworkType, adUnitType, array.getJSONObject(i), configCache);
                        // The config's view time is how long an ad must play to count as viewed.
                        if (config.getViewTime() > 0) {
                            ad.setWatchDuration(config.getViewTime());
                        }
                        ads.add(ad);
                    }
                } catch (Exception e) {
                    requestCallback.onRequestFailed(CommonUtils.stackTraceOf(e));
                    return;
                }
                requestCallback.onRequestSucceeded(ads);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The server no longer knows the session: the retry connects again.
                if (statusCode == 401) {
                    resetState();
                }
                requestCallback.onRequestFailed("ad request failed, status " + statusCode);
            }
        });
        return true;
    }

    /** The provider's own tracker of an event: a GET on the ad server's track url. */
    @Override
    public String getAdMarkup(String originName, String placementId, AdObject adInfoObject, TrackingEvent trackingEvent) {
        return Uri.parse(config.getDomain() + "/v1/track").buildUpon()
                .appendQueryParameter("sid", getSessionId(originName))
                .appendQueryParameter("placementId", placementId)
                .appendQueryParameter("campaignId", adInfoObject.getCampaignId())
                .appendQueryParameter("groupId", adInfoObject.getGroupId())
                .appendQueryParameter("creativeId", adInfoObject.getCreativeId())
                .appendQueryParameter("event", trackingEvent.getEventString())
                .build().toString();
    }

    /** The ad's third-party trackers of an impression or a click. */
    @Override
    public List<String> getResourceUrls(String originName, String placementId, AdObject adInfoObject, TrackingEvent trackingEvent) {
        List<String> urls = new ArrayList<>();
        List<Tracker> trackers = null;
        if (trackingEvent.getEvent() == TrackingEventType.EVENT_IMPRESSION) {
            trackers = adInfoObject.getTrackers();
        } else if (trackingEvent.getEvent() == TrackingEventType.EVENT_CLICK) {
            trackers = adInfoObject.getExtraTrackers();
        }
        if (trackers != null) {
            for (Tracker tracker : trackers) {
                urls.add(tracker.getUrl());
            }
        }
        return urls;
    }

    /** Handler of a waiting tracking record's request: onSent runs once the server took it. */
    protected TextHttpResponseHandler sendHandler(final String what, final Runnable onSent) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                onSent.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.error(TAG, getSource() + ": " + what + " not sent, status " + statusCode);
            }
        };
    }

    /**
     * With app scan on at the server and allowed by the user, collects the installed apps once a
     * query interval and logs them once a send interval; the times and the apps wait in
     * ConfigCache's options.
     */
    @Override
    public void scheduleScan() {
        if (config == null || !config.isAppScanEnabled() || !SDKController.requireInstance().isAppScanEnable()) {
            return;
        }
        if (scanHandler == null) {
            HandlerThread thread = new HandlerThread(TAG + getSource());
            thread.start();
            scanHandler = new Handler(thread.getLooper());
        }
        scanHandler.removeCallbacks(scanTask);
        scanHandler.postDelayed(scanTask, SHORT_DELAY_MS);
    }

    @Override
    public void stopScan() {
        if (scanHandler != null) {
            scanHandler.removeCallbacks(scanTask);
            scanHandler.getLooper().quit();
            scanHandler = null;
        }
    }

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            String source = getSource();
            long now = System.currentTimeMillis();
            JSONArray apps;
            try {
                apps = new JSONArray(configCache.getOption(source, HISTORY_APPS_KEY));
            } catch (Exception e) {
                apps = new JSONArray();
            }
            if (now - configCache.getOptionLong(source, QUERY_TIMESTAMP_KEY) >= config.getAppScanQueryInterval()) {
                for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                    if (apps.length() < MAX_HISTORY_APPS && !apps.toString().contains("\"" + info.packageName + "\"")) {
                        apps.put(info.packageName);
                    }
                }
                configCache.putOptionLong(source, QUERY_TIMESTAMP_KEY, now);
            }
            if (now - configCache.getOptionLong(source, SEND_TIMESTAMP_KEY) >= config.getAppScanSendInterval()) {
                new CollectAnalytics(source).logEvent(CollectAnalytics.Event.APPLIST, apps);
                apps = new JSONArray();
                configCache.putOptionLong(source, SEND_TIMESTAMP_KEY, now);
            }
            configCache.putOption(source, HISTORY_APPS_KEY, apps.toString());
            persistState();
            if (scanHandler != null) {
                scanHandler.postDelayed(this, HOUR_MS);
            }
        }
    };
}
