/*
 * Runs a process-wide Android ad coordinator that ties together configuration, connectivity, ad
 * info, resource, impression, tracking and placement managers and sends their results to
 * per-placement listeners on the main thread. A caller gets a placement id from requestAd and
 * passes it to loadAd. That load goes to AdInfoManager, whose ads come back through onAdsLoaded,
 * are prefetched by ResourceManager, and end as onLoaded or onFailed. A failure takes a bounded
 * retry or becomes an error. View registration, pausing and resuming are queued on one
 * single-thread executor that owns the view maps, while click listeners and listener callbacks are
 * posted to the main looper. getInstance(Context) must run first, because nearly every other entry
 * point checks or assumes the instance.
 */
package com.core.adnsdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.asynctask.management.AdViewLoader;
import com.quabetra.reflection.ResFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CentralManager implements VideoPlayer.VideoPlayerListener, ResourceManager.ResourceListener, AdInfoManager.AdLoadCallback {
    public static final boolean DEBUG_BUILD = false;

    private static final boolean LOGGING_ENABLED = true;
    private static final String TAG = "CentralManager";

    private final ExponentialBackoff syncLock = new ExponentialBackoff();
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * object, and destroy resets it to null so the next getInstance(Context) builds a new one.
     */
    private static volatile CentralManager instance = null;

    /**
     * loadAd, isAdReady and cancelAdRequest do nothing on devices below this level, and they
     * report no error either.
     */
    private static final int MIN_SDK_VERSION = Build.VERSION_CODES.GINGERBREAD;

    /**
     * Application context taken from the context given to getInstance. It serves system services,
     * activity launches, the main Handler and audio focus, and destroy sets it to null.
     */
    private Context appContext;

    private SDKController sdkController = null;
    private ConnectivityMonitor connectivityManager = null;
    private ResourceManager resourceManager = null;
    private AdInfoManager adInfoManager = null;
    private ImpressionManager impressionManager = null;
    private TrackingManager trackingManager = null;
    private AdServerManager adServerManager = null;
    private PlacementManager placementManager = null;

    /**
     * Holds at most one listener per placement id. Every notify method looks it up when its posted
     * task runs on the main thread, so a listener removed before then is not called.
     */
    private ConcurrentHashMap<String, CentralManagerListener> listenersByPlaceId;

    /**
     * Maps each registered ad to its container and clickable views, exactly as doRegisterView
     * bound them. pausedViews keeps the same pair for an ad that pauseImpression took out, so
     * resumeImpression can bind the same views again.
     */
    private HashMap<AdObject, Pair<ViewGroup, List<View>>> registeredViews;
    private HashMap<AdObject, Pair<ViewGroup, List<View>>> pausedViews;

    /**
     * Counts fetch failures per placement. requestAd starts it at 0, handleAdsReady resets it to
     * 0, and releaseResources removes it. retryFetch refuses any placement that has no entry here.
     */
    private ConcurrentHashMap<String, Integer> retryCounts;

    /**
     * This listener only logs changes. initialize registers it last and destroy removes it.
     */
    private ConnectivityMonitor.ConnectivityListener connectivityListener = new ConnectivityMonitor.ConnectivityListener() {
        @Override
        public void onStateChanged(boolean isWifiConnected) {
            if (isWifiConnected) {
                Logger.debug(TAG, "wifi is connected");
            } else {
                Logger.debug(TAG, "wifi is disconnected");
            }
        }

        @Override
        public void onNetworkChanged(boolean isNetworkConnected, int networkType) {
            if (isNetworkConnected) {
                Logger.debug(TAG, "network is connected, type = " + networkType);
            } else {
                Logger.debug(TAG, "network is disconnected");
            }
        }
    };

    /**
     * The context matters only on the first call. Later calls return the existing instance
     * whatever context they pass, until destroy clears it.
     */
    public static CentralManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CentralManager.class) {
                if (instance == null) {
                    instance = new CentralManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The package's callers without a context: hands on to requireInstance.
     */
    static CentralManager getInstance() {
        return requireInstance();
    }

    /**
     * Throws IllegalStateException when getInstance(Context) has not run yet or destroy has
     * cleared the instance.
     */
    public static CentralManager requireInstance() {
        checkInitialized();
        return instance;
    }

    private static void checkInitialized() {
        if (instance == null) {
            throw new IllegalStateException(TAG + " hasn't been initialized");
        }
    }

    private CentralManager(Context context) {
        initialize(context);
    }

    /**
     * With a null context the instance is still created, but none of its managers, maps, executors
     * or handlers are set.
     */
    private void initialize(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();

            Logger.info(TAG, "init SDKController");
            // Each manager is a shared instance built from the application context. This object
            // only keeps references to them, and destroy releases them in its own order.
            this.sdkController = SDKController.getInstance(context.getApplicationContext());

            Logger.info(TAG, "init ConnectivityManager");
            this.connectivityManager = ConnectivityMonitor.getInstance(context.getApplicationContext());

            Logger.info(TAG, "init AdServerManager");
            this.adServerManager = AdServerManager.getInstance(context.getApplicationContext());

            Logger.info(TAG, "init ResourceManager");
            this.resourceManager = ResourceManager.getInstance(context.getApplicationContext());

            Logger.info(TAG, "init AdInfoManager");
            this.adInfoManager = AdInfoManager.getInstance(context.getApplicationContext());

            Logger.info(TAG, "init ImpressionManager");
            this.impressionManager = ImpressionManager.getInstance();

            Logger.info(TAG, "init TrackingManager");
            this.trackingManager = TrackingManager.getInstance(context.getApplicationContext());


            Logger.info(TAG, "init PlacementManager");
            this.placementManager = PlacementManager.getInstance(context.getApplicationContext());

            // The accelerometer listener is registered at the normal rate, and destroy unregisters
            // it.
            this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

            this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            // get the best provider (GPS or Network)
            if (android.os.Build.VERSION.SDK_INT < 23 ||
                    (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
                // Below API 23 permissions are granted at install time, so the runtime check is
                // skipped. On 23 and later, either fine or coarse location is enough to get here.
                boolean isGPSEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Criteria criteria = new Criteria();
                this.locationManager.getBestProvider(criteria, true);

                // if network enabled then get the last know location from network provider
                if (isNetworkEnabled) {
                    // A minimum time and distance of zero asks for every fix this provider
                    // produces.
                    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // if gps is enabled then get the last know location from gps provider
                if (isGPSEnabled && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    // GPS updates need the fine permission specifically, so the check is repeated
                    // here even after the coarse-or-fine test above.
                    this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }

            // These two calls make this object the receiver of onLoaded, onFailed, onAdsLoaded and
            // onAdsLoadFailed, which drive the whole load pipeline below.
            this.resourceManager.setListener(this);
            this.adInfoManager.setCallback(this);

            this.listenersByPlaceId = new ConcurrentHashMap<String, CentralManagerListener>();
            this.registeredViews = new HashMap<AdObject, Pair<ViewGroup, List<View>>>();
            this.pausedViews = new HashMap<AdObject, Pair<ViewGroup, List<View>>>();
            this.retryCounts = new ConcurrentHashMap<String, Integer>();
            this.adObjectsById = new HashMap<>();
            this.adObjectIds = new HashMap<>();
            this.pendingRequests = new ArrayList<>();
            // Bound to the main looper; runOnMainThread posts through it when called from another
            // thread.
            this.mainHandler = new Handler(appContext.getMainLooper());

            ADNLogger.getInstance().init(appContext.getApplicationContext());

            // Exactly one thread, so view-map tasks run one at a time in the order they were
            // submitted. workerExecutor has two threads and backs runInBackground, so its tasks
            // may overlap.
            singleThreadExecutor = Executors.newFixedThreadPool(1);
            workerExecutor = Executors.newFixedThreadPool(2);

            adViewLoader = new AdViewLoader();

            playersByPlaceId = new HashMap<>();
            audioFocusHeld = false;

            connectivityManager.addListener(connectivityListener);
        }
    }

    /**
     * Defaults to the DEFAULT view style and one ad.
     */
    public String requestAd(Context context, String apiKey, String adType) {
        return requestAd(context, apiKey, adType, AdViewStyle.DEFAULT, 1);
    }

    /**
     * Defaults to one ad.
     */
    public String requestAd(Context context, String apiKey, String adType, AdViewStyle placementType) {
        return requestAd(context, apiKey, adType, placementType, 1);
    }

    /**
     * Every call creates a new random UUID placement, even for the same key and type. The ad type
     * and count, a retry count of 0, the context-bound placement and the API key are all stored
     * under that id, and every later call for this placement must pass it back.
     */
    public String requestAd(Context context, String apiKey, String adType, AdViewStyle placementType, int numberOfAds) {
        checkInitialized();
        String placeId = UUID.randomUUID().toString();
        this.adInfoManager.registerAdType(placeId, adType, placementType, numberOfAds);
        this.retryCounts.put(placeId, 0);
        this.placementManager.addPlacement(context, placeId);
        this.sdkController.setUserKey(placeId, apiKey);
        return placeId;
    }

    /**
     * playTriggered needs the trigger manager registered here; without it a click only logs "No
     * trigger manager".
     */
    protected void attachContext(String placementKey, Context currentContext) {
        this.placementManager.addTriggerManager(placementKey, currentContext);
    }

    protected void releasePlacement(String placementKey) {
        this.placementManager.removeTriggerManager(placementKey);
    }

    protected void resetPlacement(String placementKey) {
        this.placementManager.setFlag(placementKey);
    }

    protected boolean hasPlacement(String placementKey) {
        return this.placementManager.isFlagged(placementKey);
    }

    /**
     * unregisterView only queues its work on the single-thread executor, while the id mapping is
     * dropped and onAdReleased is posted right away. The listener can therefore hear of the
     * release before the views are unbound.
     */
    protected void releaseAd(AdObject adObject) {
        if (adObject != null) {
            adObject.cancelAllLoads();
            adObject.cancelLoadingForDownloads();

            unregisterView(adObject);

            removeAdId(adObject);

            notifyAdReleased(adObject);
        }
    }

    /**
     * The work is split by owner. Paused views and the impression place are handled on the
     * single-thread executor that owns the view maps. Ad type, retry count and placement go
     * through runInBackground. The rest runs now on the caller's thread, so the listener is
     * already gone when this returns.
     */
    protected void releaseResources(final String placementKey) {
        if (placementKey != null) {
            this.singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Matches are collected first and removed in a second loop, because
                        // removing from a HashMap while iterating its keySet throws
                        // ConcurrentModificationException.
                        ArrayList<AdObject> adObjects = new ArrayList<AdObject>();
                        for (AdObject adObject : pausedViews.keySet()) {
                            if (adObject.getPlaceId().equals(placementKey)) {
                                adObjects.add(adObject);
                            }
                        }

                        for (AdObject adObject : adObjects) {
                            pausedViews.remove(adObject);
                        }

                        impressionManager.removePlace(placementKey);
                    } catch (Exception e) {
                        Logger.error(TAG, "releaseResources: error = " + CommonUtils.getStackTrace(e));
                    }
                }
            });

            runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        adInfoManager.removeAdType(placementKey);
                        retryCounts.remove(placementKey);
                        placementManager.removePlacement(placementKey);
                    } catch (Exception e) {
                        Logger.error(TAG, "releaseResources: error = " + CommonUtils.getStackTrace(e));
                    }
                }
            });

            this.listenersByPlaceId.remove(placementKey);
            // Audio focus is held for the whole manager rather than per placement, so releasing
            // any one placement gives it up for all players.
            this.abandonAudioFocus();
            this.sdkController.clearTestMode(placementKey);
            this.unregisterRenderer(placementKey);
            this.unregisterRewardListener(placementKey);
            this.adViewLoader.clearCache();
            ResFinder.clearCache();
            this.playersByPlaceId.remove(placementKey);
        }
    }

    /**
     * Releases everything in a fixed order and ends by clearing the static instance. After this,
     * checkInitialized throws until getInstance(Context) is called again.
     */
    protected void destroy() {
        // The view maps are confined to singleThreadExecutor, so they are cleared there after the
        // tasks already queued.
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                registeredViews.clear();
                registeredViews = null;

                pausedViews.clear();
                pausedViews = null;
            }
        });

        // shutdown still runs tasks already queued, including the clearing task above, but rejects
        // new submissions with RejectedExecutionException.
        singleThreadExecutor.shutdown();
        workerExecutor.shutdown();

        // The manager's own listener is removed before clearListeners, which drops any others the
        // connectivity monitor still holds.
        connectivityManager.removeListener(connectivityListener);

        sdkController.release();
        sdkController = null;

        connectivityManager.clearListeners();
        connectivityManager = null;

        adServerManager.destroy();
        adServerManager = null;

        resourceManager.release();
        resourceManager = null;

        adInfoManager.release();
        adInfoManager = null;

        impressionManager.shutdown();
        impressionManager = null;

        trackingManager.stop();
        trackingManager = null;

        placementManager.release();
        placementManager = null;

        sensorManager.unregisterListener(sensorListener);
        sensorManager = null;
        accelerometer = null;

        locationManager.removeUpdates(locationListener);
        locationManager = null;

        listenersByPlaceId.clear();
        listenersByPlaceId = null;

        retryCounts.clear();
        retryCounts = null;

        adObjectsById.clear();
        adObjectsById = null;

        adObjectIds.clear();
        adObjectIds = null;

        pendingRequests.clear();
        pendingRequests = null;

        adViewLoader.release();

        appContext = null;

        // Clearing the static reference last lets getInstance(Context) build a fresh manager next
        // time.
        instance = null;
    }

    /**
     * Only turning test mode on triggers the SDK version check; turning it off just updates the
     * controller.
     */
    public void setTestMode(String placeId, boolean testEnabled) {
        if (placeId != null) {
            checkInitialized();
            this.sdkController.setTestMode(placeId, testEnabled);

            if (testEnabled) {
                checkSdkVersion();
            }
        }
    }

    /**
     * Caches the latest version once a query succeeds, so later checks compare without querying
     * again.
     */
    private String latestSdkVersion;

    /**
     * Builds the current version as "version.build". With a cached latest version it compares at
     * once. Otherwise it asks the device info for the latest version through runInBackground,
     * which moves the query to the worker pool only when the caller is on the main thread.
     */
    public void checkSdkVersion() {
        final String currentVersion = SDKController.requireInstance().getSdkVersion() + "." + SDKController.requireInstance().getSdkBuild();

        Logger.info(TAG, "CentralManager constructed!");
        Logger.info(TAG, "SDK version name: " + SDKController.requireInstance().getSdkName());
        Logger.info(TAG, "SDK version Code: " + currentVersion);

        if (latestSdkVersion != null) {
            warnIfOutdated(currentVersion, latestSdkVersion);
        } else {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    SDKDeviceInfo sdkDeviceInfo = SDKController.requireInstance().getDeviceInfo();
                    SDKDeviceInfo.VersionListener versionListener = new SDKDeviceInfo.VersionListener() {
                        @Override
                        public void onFinished(String version) {
                            // A null result is ignored and nothing is cached, so the next
                            // checkSdkVersion queries again.
                            if (version != null) {
                                latestSdkVersion = version;
                                warnIfOutdated(currentVersion, version);
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            Logger.info(TAG, "Cannot query the most updated SDK version!");
                        }
                    };
                    sdkDeviceInfo.getLatestVersion(appContext, versionListener);
                }
            });
        }
    }

    /**
     * Logs at error level only when the current version is strictly older; equal strings skip
     * parsing. For example, current "2.1.3" against latest "2.2" compares as 1 minus 2, which is
     * -1, so the warning is logged.
     */
    private void warnIfOutdated(String currentVersion, String mostUpdatedVersion) {
        Logger.info(TAG, "Latest SDK version code = " + mostUpdatedVersion);
        if (!mostUpdatedVersion.equals(currentVersion)) {
            if (compareVersions(currentVersion, mostUpdatedVersion) < 0) {
                Log.e(TAG, "Please update ADN SDK to the most updated version!");
                Log.e(TAG, "Current SDK version: " + currentVersion);
                Log.e(TAG, "The most updated SDK version: " + mostUpdatedVersion);
            }
        }
    }

    /**
     * Compares dot-separated numbers part by part, treating missing parts as 0, so "1.2" equals
     * "1.2.0". The result is the difference of the first unequal part. For example, "1.10" against
     * "1.9" gives 10 minus 9, which is 1, unlike a string comparison. Null sorts before any
     * string, and a non-numeric or empty part throws NumberFormatException.
     */
    public int compareVersions(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return 0;
        }

        if (s1 == null) {
            return -1;
        }

        if (s2 == null) {
            return 1;
        }

        String[] arr1 = s1.split("\\.");
        String[] arr2 = s2.split("\\.");
        int maxIdx = Math.max(arr1.length, arr2.length);
        for (int i = 0; i < maxIdx; ++i) {
            int part1 = i < arr1.length ? Integer.parseInt(arr1[i]) : 0;
            int part2 = i < arr2.length ? Integer.parseInt(arr2[i]) : 0;
            if (part1 != part2) {
                return part1 - part2;
            }
        }
        return 0;
    }

    /**
     * A second call for the same placement replaces the earlier listener. A null placement id is
     * ignored, even before the initialization check.
     */
    public void registerListener(String placeId, CentralManagerListener listener) {
        if (placeId != null) {
            this.checkInitialized();
            this.listenersByPlaceId.put(placeId, listener);
        }
    }

    /**
     * A null id is ignored, and removing an id with no listener has no effect.
     */
    public void unregisterListener(String placeId) {
        if (placeId != null) {
            this.checkInitialized();
            this.listenersByPlaceId.remove(placeId);
        }
    }

    /**
     * The ad whose trigger last succeeded. resumeImpression compares its ad against this field to
     * send onAdFinished once, then clears it. Only one ad can be pending at a time.
     */
    private AdObject pendingInAppAd;

    /**
     * Launches the ad's click action through the placement's TriggerManager. In-app play needs
     * Honeycomb (API 11) and falls back to external play below it. During a successful in-app
     * play, impressions stay paused until the trigger's finish listener runs. pendingInAppAd is
     * cleared on entry and set again only when trigger succeeds.
     */
    private void playTriggered(AdObject adObject, boolean inAppPlay) {
        if (adObject != null) {
            pendingInAppAd = null;

            TriggerManager triggerManager = this.placementManager.getTriggerManager(adObject.getPlaceId());
            if (triggerManager != null) {

                if (!VersionUtils.hasHoneycomb() && inAppPlay) {
                    Logger.error(TAG, "Cannot use inAppLaunch, because version(" + Build.VERSION.SDK_INT + ") is too old! Minimum requirement is 11.");
                    inAppPlay = false;
                }

                boolean status = triggerManager.trigger(adObject, inAppPlay);
                if (status && inAppPlay) {
                    this.impressionManager.setPaused(true);
                    // A finish listener is set after every successful in-app trigger, so the
                    // impression pause is lifted by whichever trigger finishes.
                    triggerManager.setFinishListener(new TriggerManager.TriggerFinishListener() {
                        @Override
                        public void finished() {
                            impressionManager.setPaused(false);
                        }
                    });
                }

                if (status) {
                    pendingInAppAd = adObject;
                }
            } else {
                Logger.error(TAG, "No trigger manager");
            }
        }
    }

    /**
     * Uses the device's current orientation from the SDK controller.
     */
    public boolean showFullScreenVideo(AdObject adObject, boolean autoPlay) {
        return showFullScreenVideo(adObject, SDKController.requireInstance().getDeviceInfo().getOrientation(), autoPlay);
    }

    /**
     * Returns false for a null ad or when startActivity throws. True only means the intent was
     * handed to the system. NEW_TASK is required because the activity is started from the
     * application context rather than an activity. The config travels as a Parcelable inside a
     * Bundle under the "bundle_config" extra.
     */
    public boolean showFullScreenVideo(AdObject adObject, int orientation, boolean autoPlay) {
        boolean status = false;
        if (adObject != null) {
            status = true;
            Intent intent = new Intent(appContext, FullScreenVideoActivity.class);
            FullScreenVideoConfig config = new FullScreenVideoConfig.FullScreenVideoConfigBuilder(adObject)
                    .setOrientation(orientation).setAutoPlay(autoPlay).build();
            Bundle bundle = new Bundle();
            bundle.putParcelable("full_screen_video_config", config);
            intent.putExtra("bundle_config", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            } catch (Exception e) {
                Logger.error(TAG, "playVideoInFullScreen: error = " + CommonUtils.getStackTrace(e));
                status = false;
            }
        }

        return status;
    }

    /**
     * Uses the device's current orientation from the SDK controller.
     */
    public boolean showExpandScreenVideo(AdObject adObject, boolean autoPlay) {
        return showExpandScreenVideo(adObject, SDKController.requireInstance().getDeviceInfo().getOrientation(), autoPlay);
    }

    /**
     * Same flow as the full-screen variant, with its own config key and activity. The result is
     * false only for a null ad or a failed launch.
     */
    public boolean showExpandScreenVideo(AdObject adObject, int orientation, boolean autoPlay) {
        boolean status = false;
        if (adObject != null) {
            status = true;
            Intent intent = new Intent(appContext, ExpandScreenVideoActivity.class);
            ExpandScreenVideoConfig config = new ExpandScreenVideoConfig.Builder(adObject)
                    .setOrientation(orientation).setAutoPlay(autoPlay).build();
            Bundle bundle = new Bundle();
            bundle.putParcelable("expand_screen_video_config", config);
            intent.putExtra("bundle_config", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            } catch (Exception e) {
                Logger.error(TAG, "playVideoInExpandScreen: error = " + CommonUtils.getStackTrace(e));
                status = false;
            }
        }

        return status;
    }

    /**
     * These two maps form one two-way mapping and are kept in step. getAdId adds to both, and
     * removeAdId removes from both.
     */
    private HashMap<Integer, AdObject> adObjectsById;
    private HashMap<AdObject, Integer> adObjectIds;

    /**
     * Returns -1 for null, the stored id for an ad already seen, or a newly generated id that is
     * recorded in both maps. Repeated calls for the same ad therefore return the same number.
     */
    public int getAdId(AdObject adObject) {
        int adId;
        if (adObject == null) {
            adId = -1;
        } else if (adObjectIds.get(adObject) != null) {
            adId = adObjectIds.get(adObject);
        } else {
            adId = CommonUtils.generateId();
            adObjectsById.put(adId, adObject);
            adObjectIds.put(adObject, adId);
        }

        return adId;
    }

    /**
     * An ad with no id has no entry in either map, so nothing is removed.
     */
    private void removeAdId(AdObject adObject) {
        if (adObject != null && adObjectIds.get(adObject) != null) {
            int adId = adObjectIds.get(adObject);
            adObjectsById.remove(adId);
            adObjectIds.remove(adObject);
        }
    }

    /**
     * Returns null for an id that was never issued or was removed by releaseAd.
     */
    public AdObject getAdObject(int adId) {
        return adObjectsById.get(adId);
    }

    /**
     * Renderers are kept by PlacementManager per placement, and releaseResources removes them.
     */
    public void registerRenderer(String placeId, AdRenderer renderer) {
        this.placementManager.addRenderer(placeId, renderer);
    }

    public void unregisterRenderer(String placeId) {
        this.placementManager.removeRenderer(placeId);
    }

    public AdRenderer getRenderer(String placeId) {
        return this.placementManager.getRenderer(placeId);
    }

    /**
     * Reward listeners are also kept per placement by PlacementManager and removed in
     * releaseResources.
     */
    public void registerRewardListener(String placeId, AdRewardListener listener) {
        placementManager.addRewardListener(placeId, listener);
    }

    public void unregisterRewardListener(String placeId) {
        placementManager.removeRewardListener(placeId);
    }

    public AdRewardListener getRewardListener(String placeId) {
        return placementManager.getRewardListener(placeId);
    }


    protected ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Returns the resource manager's root path, and throws if the manager is not initialized.
     */
    protected String getResourceKey() {
        checkInitialized();
        return resourceManager.getRootPath();
    }

    /**
     * The first click marks the ad clicked and later clicks leave the mark as it is. Every click
     * still calls playTriggered with triggerEnabled as the in-app flag.
     */
    protected void bindClickListener(final AdObject adObject, View view, final boolean triggerEnabled) {

        setClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!adObject.isClicked()) {
                    adObject.markClicked();
                }

                playTriggered(adObject, triggerEnabled);
            }
        });
    }

    /**
     * Registration runs on singleThreadExecutor, but a view that turns clickable may be changed on
     * the main thread only (API 26+ checks it), so the listener is set there, in call order.
     */
    private void setClickListener(final View view, final View.OnClickListener listener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                view.setOnClickListener(listener);
            }
        });
    }

    /**
     * Binds each view in list order. An empty list binds nothing.
     */
    private void bindClickListeners(final AdObject adObject, List<View> views, final boolean triggerEnabled) {
        for (View view : views) {
            bindClickListener(adObject, view, triggerEnabled);
        }
    }

    /**
     * With no clickable list, the whole adView becomes the clickable view.
     */
    public void registerView(final AdObject adObject, final ViewGroup adView) {
        if (adObject != null) {
            registerView(adObject, adView, null);
        }
    }

    /**
     * A null list defaults to just adView, while an empty list is kept, so no view is clickable
     * but impressions are still observed. The queued task drops any paused record first, so a
     * later resumeImpression cannot rebind older views over this registration.
     */
    public void registerView(final AdObject adObject, final ViewGroup adView, List<View> clickableViews) {
        if (adObject != null) {
            checkInitialized();

            if (clickableViews == null) {
                clickableViews = new ArrayList<View>();
                clickableViews.add(adView);
            }

            final List<View> views = clickableViews;

            this.singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adObject != null) {
                            if (views != null) {
                                if (pausedViews.containsKey(adObject)) {
                                    pausedViews.remove(adObject);
                                }

                                doRegisterView(adObject, adView, views);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "registerViewForInterAction: error = " + CommonUtils.getStackTrace(e));
                    }
                }
            });
        }
    }

    /**
     * Registering an ad that is already registered first unbinds its old views, so they lose their
     * click listener. The new pair is then stored, its views get click handlers in external-launch
     * mode (false), and impressions are observed with the first VideoPlayer under adView. The
     * observer's result decides whether success or failure is reported.
     */
    private void doRegisterView(AdObject adObject, ViewGroup adView, List<View> views) {
        if (adObject != null) {
            adObject.getSession().getAnalyticsFive().reportState(FundamentalAnalytics.Event.REGISTER);

            if (registeredViews.containsKey(adObject)) {
                Logger.debug(TAG, "[CentralManger] Ad is registered! ad: " + adObject + ", adView: " + adView);
                doUnregisterView(adObject);
            }

            this.registeredViews.put(adObject, new Pair<ViewGroup, List<View>>(adView, views));

            Logger.debug(TAG, "[CentralManger] (" + registeredViews.size() + ") Register adObject : " + adObject + ", adView: " + adView);

            // Passing false means clicks on registered views never ask for in-app play.
            this.bindClickListeners(adObject, views, false);

            if (this.impressionManager.addObserve(adObject, adView, findVideoPlayer(adView))) {
                adObject.getSession().getAnalyticsFive().reportState(FundamentalAnalytics.Event.REGISTER_SUCCESS);
            } else {
                adObject.getSession().getAnalyticsFive().reportStateWithReason(FundamentalAnalytics.Event.REGISTER_FAIL, "AD is invalid.");
            }
        }
    }


    /**
     * Also drops any paused record, so an unregistered ad cannot come back through
     * resumeImpression.
     */
    public void unregisterView(final AdObject adObject) {
        if (adObject != null) {
            checkInitialized();

            this.singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (pausedViews.containsKey(adObject)) {
                            pausedViews.remove(adObject);
                        }

                        doUnregisterView(adObject);
                    } catch (Exception e) {
                        Logger.error(TAG, "unregisterView: error = " + CommonUtils.getStackTrace(e));
                    }
                }
            });
        }
    }

    /**
     * Works on an ad that is either in registeredViews or still observed by the impression
     * manager. Click listeners are cleared by setting null on the main thread, and the observer's
     * removal result decides whether success or failure is reported.
     */
    private void doUnregisterView(AdObject adObject) {
        if (adObject != null) {

            if (this.registeredViews.containsKey(adObject) || this.impressionManager.isObserving(adObject)) {
                adObject.getSession().getAnalyticsFive().reportState(FundamentalAnalytics.Event.UNREGISTER);
                if (this.registeredViews.containsKey(adObject)) {
                    Logger.debug(TAG, "[CentralManger] Ad is unregister! ad: " + adObject);
                    List<View> clickableViews = this.registeredViews.get(adObject).second;
                    for (View clickableView : clickableViews) {
                        setClickListener(clickableView, null);
                    }

                    this.registeredViews.remove(adObject);
                }

                Logger.info(TAG, "[CentralManger] (" + registeredViews.size() + ") Unregister adObject : " + adObject);

                if (this.impressionManager.removeObserve(adObject)) {
                    adObject.getSession().getAnalyticsFive().reportState(FundamentalAnalytics.Event.UNREGISTER_SUCCESS);
                } else {
                    adObject.getSession().getAnalyticsFive().reportStateWithReason(FundamentalAnalytics.Event.UNREGISTER_FAIL, "AD is invalid.");
                }
            }
        }
    }

    /**
     * The registration is copied into pausedViews before unregistering, so resumeImpression can
     * rebind the same container and views. An ad that was not registered saves nothing, and a
     * later resume does nothing for it.
     */
    public void pauseImpression(final AdObject adObject) {
        if (adObject != null) {
            checkInitialized();

            this.singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adObject != null) {
                            if (registeredViews.containsKey(adObject)) {
                                pausedViews.put(adObject, registeredViews.get(adObject));
                            }

                            doUnregisterView(adObject);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "pauseImpression: error = " + CommonUtils.getStackTrace(e));
                    }
                }
            });
        }
    }

    /**
     * Rebinds the saved views. If this ad is the one whose trigger last succeeded, onAdFinished is
     * posted and the pending mark is cleared, so one pause and resume around a trigger produces a
     * single finish callback.
     */
    public void resumeImpression(final AdObject adObject) {
        if (adObject != null) {
            checkInitialized();

            this.singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adObject != null && pausedViews.containsKey(adObject)) {
                            Pair<ViewGroup, List<View>> viewInfo = pausedViews.get(adObject);
                            pausedViews.remove(adObject);
                            doRegisterView(adObject, viewInfo.first, viewInfo.second);

                            if (pendingInAppAd == adObject) {
                                notifyAdFinished(adObject);
                                pendingInAppAd = null;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "resumeImpression: error = " + CommonUtils.getStackTrace(e));
                    }
                }
            });
        }
    }

    /**
     * Queued on the same executor as registrations, so it takes effect after any registration
     * submitted earlier.
     */
    public void pausePlacementImpressions(final String placeId) {
        if (placeId != null) {
            checkInitialized();

            this.singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        impressionManager.disablePlace(placeId);
                    } catch (Exception e) {
                        Logger.error(TAG, "pauseImpression: error = " + CommonUtils.getStackTrace(e));
                    }
                }
            });
        }
    }

    /**
     * Queued on the same single thread, so it runs after an earlier pausePlacementImpressions for
     * the same placement.
     */
    public void resumePlacementImpressions(final String placeId) {
        if (placeId != null) {
            checkInitialized();

            this.singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        impressionManager.enablePlace(placeId);
                    } catch (Exception e) {
                        Logger.error(TAG, "resumeImpression: error = " + CommonUtils.getStackTrace(e));
                    }
                }
            });
        }
    }


    private ExecutorService singleThreadExecutor;
    private ExecutorService workerExecutor;

    private Handler mainHandler;

    /**
     * Its cache is cleared by every releaseResources, and destroy releases it.
     */
    private AdViewLoader adViewLoader;

    // depth-first search for the first VideoPlayer inside the ad view
    private VideoPlayer findVideoPlayer(ViewGroup adView) {
        // Children are visited in index order, and each nested group is searched before moving to
        // the next sibling; adView itself is never tested. For example, adView holding an
        // ImageView and then a FrameLayout that contains a VideoPlayer returns that nested player.
        if (adView != null) {
            for (int i = 0; i < adView.getChildCount(); ++i) {
                View view = adView.getChildAt(i);
                if (view instanceof VideoPlayer) {
                    return (VideoPlayer) view;
                } else if (view instanceof ViewGroup) {
                    VideoPlayer videoPlayer = findVideoPlayer((ViewGroup) view);
                    if (videoPlayer != null) {
                        return videoPlayer;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Runs inline when already on the main thread, so main-thread callers see the task finish
     * before the call returns. Otherwise it posts to mainHandler and the task runs later.
     */
    private void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * This is the reverse of runOnMainThread. From the main thread the task goes to the two-thread
     * worker pool, where it may overlap other tasks. From any other thread it runs inline before
     * returning.
     */
    private void runInBackground(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            workerExecutor.submit(task);
        } else {
            task.run();
        }
    }

    void setPlacementEnabled(String placementKey, boolean enabled) {
        this.placementManager.setEnabled(placementKey, enabled);
    }

    /**
     * Only the four video styles count as video, and a null style is not video.
     */
    private boolean isVideoFormat(AdViewStyle placementType) {
        if (placementType != null) {
            if (placementType == AdViewStyle.BANNER_VIDEO || placementType == AdViewStyle.CARD_VIDEO ||
                    placementType == AdViewStyle.INTERSTITIAL_VIDEO || placementType == AdViewStyle.REWARD_VIDEO) {
                return true;
            }
        }
        return false;
    }

    public void loadAd(String placeId) {
        loadAd(placeId, 1);
    }

    /**
     * Checks run in order: API key, ad id, placement, then video availability. Each failure is
     * reported to the placement's listener instead of being thrown. Below the minimum SDK nothing
     * happens and no error is sent.
     */
    public void loadAd(final String placeId, final int number) {
        if (placeId != null) {
            checkInitialized();

            if (Build.VERSION.SDK_INT >= MIN_SDK_VERSION) {
                if (sdkController.getUserKey(placeId) == null || sdkController.getUserKey(placeId).equals("")) {
                    Logger.error(TAG, "api key should not be null or empty");
                    notifyAdError(placeId, ErrorMessage.CONFIGURATION_ERROR);
                } else if (adInfoManager.getAdId(placeId) == null || adInfoManager.getAdId(placeId).equals("")) {
                    Logger.error(TAG, "placement key should not be null or empty");
                    notifyAdError(placeId, ErrorMessage.CONFIGURATION_ERROR);
                } else if (!placementManager.hasPlacement(placeId)) {
                    notifyAdError(placeId, ErrorMessage.BAD_REQUEST);
                } else if (!placementManager.isAvailable(placeId) && isVideoFormat(adInfoManager.getAdType(placeId))) {
                    Logger.error(TAG, "activity should enable hardware accelerated flag! to request video ads");
                    notifyAdError(placeId, ErrorMessage.BAD_REQUEST);
                } else {
                    final Runnable loadTask = new Runnable() {
                        @Override
                        public void run() {
                            // False from reloadAds means the request never started. True means the
                            // result arrives later through onAdsLoaded or onAdsLoadFailed.
                            if (!adInfoManager.reloadAds(placeId, number)) {
                                notifyAdError(placeId, ErrorMessage.GENERIC);
                            }
                        }
                    };

                    // When the server config is already finished, the load goes straight to the
                    // placement.
                    if (adServerManager.getConfigStatus() == AdServerManager.ConfigStatus.FINISHED) {
                        placementManager.postToPlacement(placeId, loadTask);
                    } else {
                        // requests made before the config finishes wait in pendingRequests
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // configure is called on the main thread for each early request.
                                // True lets the load go out now. False queues it, and the
                                // onFinished callback posts every queued load to its own placement
                                // in order and then clears the list.
                                if (adServerManager.configure(AdServerManager.ConfigServerMode.PRODUCTION, new AdServerManager.AdServerManagerListener() {
                                    @Override
                                    public void onFinished() {
                                        for (PendingRequest pendingRequest : pendingRequests) {
                                            placementManager.postToPlacement(pendingRequest.getPlaceId(), pendingRequest.getTask());
                                        }
                                        pendingRequests.clear();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        Logger.error(TAG, "config server is dead.");
                                        // The error is sent to this call's placement only; loads
                                        // already queued in pendingRequests stay there.
                                        notifyAdError(placeId, ErrorMessage.ADS_REQUEST_FAIL);
                                    }
                                })) {
                                    placementManager.postToPlacement(placeId, loadTask);
                                } else {
                                    pendingRequests.add(new PendingRequest(placeId, loadTask));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * False for a null id or on devices below the minimum SDK; otherwise the ad info manager
     * answers whether ads are stored for the placement.
     */
    public boolean isAdReady(String placeId) {
        boolean status = false;
        if (placeId != null) {
            checkInitialized();

            if (Build.VERSION.SDK_INT >= MIN_SDK_VERSION) {
                status = this.adInfoManager.hasAds(placeId);
            }
        }
        return status;
    }

    /**
     * Passes the placement to adInfoManager.refillAds, and does nothing below the minimum SDK.
     */
    public void cancelAdRequest(String placeId) {
        if (placeId != null) {
            checkInitialized();

            if (Build.VERSION.SDK_INT >= MIN_SDK_VERSION) {
                this.adInfoManager.refillAds(placeId);
            }
        }
    }

    /**
     * A null or empty list reports NOADS. Ads are built and prefetched only when a listener is
     * registered for the placement; otherwise the batch is dropped silently. Null entries are
     * skipped, and prefetch results come back through onLoaded or onFailed.
     */
    @Override
    public void onAdsLoaded(String placeId, String requestID, List<AdInfoObject> adInfoObjects) {
        if (placeId != null) {
            try {
                if (adInfoObjects == null || adInfoObjects.size() == 0) {
                    notifyAdError(placeId, ErrorMessage.NOADS);
                } else {
                    if (adInfoObjects.size() != 0) {
                        if (this.listenersByPlaceId.containsKey(placeId)) {
                            List<AdObject> ads = new ArrayList<>();
                            for (AdInfoObject adInfoObject : adInfoObjects) {
                                if (adInfoObject != null) {
                                    // Each AdObject keeps its placement and request id, which
                                    // onLoaded and onFailed later use to regroup prefetched ads by
                                    // placement.
                                    AdObject adObject = new AdObject(placeId, requestID, adInfoObject);
                                    ads.add(adObject);
                                }
                            }

                            this.resourceManager.prefetch(ads, true);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "onAdInfoLoaded: error = " + CommonUtils.getStackTrace(e));
            }
        }
    }

    /**
     * A failed load first tries a retry, and the listener gets ADS_REQUEST_FAIL only when
     * retryFetch declines.
     */
    @Override
    public void onAdsLoadFailed(String placeId, String errorMessage) {
        if (placeId != null) {
            if (!retryFetch(placeId)) {
                notifyAdError(placeId, ErrorMessage.ADS_REQUEST_FAIL);
            }
        }
    }

    // returns true when a retry is pending or was scheduled, false once retries are used up
    private boolean retryFetch(final String placeId) {
        // Returns false for a null placement or one without a retry entry, meaning it was never
        // requested or has been released. Pending tasks on the placement return true without
        // counting, since a queued task is already running for it.
        boolean status;
        if (placeId == null) {
            status = false;
        } else if (!this.retryCounts.containsKey(placeId)) {
            status = false;
        } else if (placementManager.hasPendingTasks(placeId)) {
            status = true;
        } else {
            // The count rises before the limit check. With a limit of 3, failures one to three
            // schedule retries and the fourth returns false.
            int count = this.retryCounts.get(placeId) + 1;
            this.retryCounts.put(placeId, count);
            if (count > MAX_RETRY_COUNT) {
                status = false;
            } else {
                // 0.05 seconds times 1000 gives a 50 ms sleep, taken on the placement's own thread
                // before the reload.
                final float retryTime = 0.05F;
                Logger.error(TAG, "retry fetching: placeId = " + placeId + ", wait time = " + retryTime);
                placementManager.postToPlacement(placeId, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep((int) (retryTime * 1000.0F));
                        } catch (InterruptedException e) {
                            // An interrupted sleep is logged and the reload still runs.
                            e.printStackTrace();
                        }

                        // The one-argument loadAd asks for a single ad, whatever number the first
                        // request used.
                        loadAd(placeId);
                    }
                });
                status = true;
            }
        }

        return status;
    }

    @Override
    public void onLoaded(List<AdObject> objectList) {
        HashMap<String, ArrayList<AdObject>> adsByPlacements = new HashMap<>();

        for (AdObject adObject : objectList) {
            if (adsByPlacements.get(adObject.getPlaceId()) == null) {
                adsByPlacements.put(adObject.getPlaceId(), new ArrayList<AdObject>());
            }

            adsByPlacements.get(adObject.getPlaceId()).add(adObject);
        }

        for (String placeId : adsByPlacements.keySet()) {
            handleAdsReady(placeId, adsByPlacements.get(placeId));
        }
    }

    /**
     * The counter is reset only if the placement still has one, so a placement released while
     * loading is not added back.
     */
    private void handleAdsReady(String placeId, ArrayList<AdObject> adObjectList) {
        if (placeId != null) {
            if (this.retryCounts.containsKey(placeId)) {
                this.retryCounts.put(placeId, 0);
            }

            for (AdObject adObject : adObjectList) {
                Logger.info(TAG, "onAdReady(" + adObject + "), id:" + adObject.getPlaceId());
                adObject.getSession().getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD_SUCCESS);
                notifyAdReady(adObject);
            }
        }
    }

    /**
     * Groups failures by placement so each placement gets one retry decision rather than one per
     * ad.
     */
    @Override
    public void onFailed(List<AdObject> objectList) {
        HashMap<String, ArrayList<AdObject>> adsByPlacements = new HashMap<>();
        for (AdObject adObject : objectList) {
            Logger.info(TAG, "onAdResourceFailed(" + adObject + ")");
            if (adsByPlacements.get(adObject.getPlaceId()) == null) {
                adsByPlacements.put(adObject.getPlaceId(), new ArrayList<AdObject>());
            }

            adsByPlacements.get(adObject.getPlaceId()).add(adObject);
        }

        for (String placeId : adsByPlacements.keySet()) {
            handleResourcesFailed(placeId, adsByPlacements.get(placeId));
        }
    }

    /**
     * If a retry is scheduled, these ads get no error. Otherwise each one gets its own
     * RESOURCES_DOWNLOAD_FAIL callback.
     */
    private void handleResourcesFailed(String placeId, ArrayList<AdObject> adObjectList) {
        if (placeId != null) {
            if (!retryFetch(placeId)) {
                for (AdObject adObject : adObjectList) {
                    notifyAdError(adObject, ErrorMessage.RESOURCES_DOWNLOAD_FAIL);
                }
            }
        }
    }

    /**
     * Holds the video players per placement. The audio focus listener walks all of them to change
     * volume or pause every player together.
     */
    private HashMap<String, ArrayList<VideoPlayer>> playersByPlaceId;

    /**
     * This manager is added as a listener on every call. The player itself is added to its
     * placement's list only once, because of the indexOf check.
     */
    protected void registerVideoPlayer(String placeId, VideoPlayer videoPlayer) {
        if (placeId != null) {
            videoPlayer.addListener(this);

            if (!playersByPlaceId.containsKey(placeId) || playersByPlaceId.get(placeId) == null) {
                playersByPlaceId.put(placeId, new ArrayList<VideoPlayer>());
            }

            ArrayList<VideoPlayer> players = playersByPlaceId.get(placeId);
            int index = players.indexOf(videoPlayer);
            if (index < 0) {
                players.add(videoPlayer);
            }
        }
    }

    /**
     * The player's list stays in the map even when it becomes empty, and releaseResources removes
     * the whole entry.
     */
    protected void unregisterVideoPlayer(String placeId, VideoPlayer videoPlayer) {
        if (placeId != null) {
            videoPlayer.removeListener(this);

            if (playersByPlaceId.containsKey(placeId)) {
                ArrayList<VideoPlayer> players = playersByPlaceId.get(placeId);
                if (players != null) {
                    players.remove(videoPlayer);
                }
            }
        }
    }

    @Override
    public void onStarted(VideoPlayer mediaPlayer, AdObject adObject) {
        Logger.info(TAG, "onMediaPlayerStarted(" + mediaPlayer + ")");
        notifyVideoStarted(adObject);
    }

    @Override
    public void onPaused(VideoPlayer mediaPlayer, AdObject adObject) {
        Logger.info(TAG, "onMediaPlayerPaused(" + mediaPlayer + ")");
        notifyVideoPaused(adObject);
    }

    /**
     * Two callbacks are posted, video finished and then ad watched, and they reach the listener in
     * that order.
     */
    @Override
    public void onCompleted(VideoPlayer mediaPlayer, AdObject adObject) {
        Logger.info(TAG, "onMediaPlayerFinished(" + mediaPlayer + ")");
        notifyVideoFinished(adObject);
        notifyAdWatched(adObject);
    }

    /**
     * Muting only logs, and audio focus stays held until a focus loss or releaseResources gives it
     * up.
     */
    @Override
    public void onMuted(VideoPlayer mediaPlayer) {
        Logger.info(TAG, "onMediaPlayerMuted(" + mediaPlayer + ")");
    }

    /**
     * An unmute requests audio focus, and the request is skipped while focus is already held.
     */
    @Override
    public void onUnmuted(VideoPlayer mediaPlayer) {
        Logger.info(TAG, "onMediaPlayerUnMuted(" + mediaPlayer + ")");
        requestAudioFocus();
    }


    @Override
    public void onError(VideoPlayer mediaPlayer, AdObject adObject, String errorMessage) {
        Logger.info(TAG, "onMediaPlayerError(" + mediaPlayer + ")");
        notifyVideoError(adObject);
    }

    /**
     * Returns the AdCache that adInfoManager.getAdRequester gives for the placement.
     */
    AdCache getPlacementConfig(String placementKey) {
        return this.adInfoManager.getAdRequester(placementKey);
    }

    AdCache getServerConfig() {
        return this.adServerManager.getAdProvider();
    }

    /**
     * Every event goes to the tracking manager. Only impression and click events are also sent to
     * the placement's listener.
     */
    protected void trackEvent(AdObject adObject, TrackingEvent trackingEvent) {
        if (adObject != null) {
            this.trackingManager.track(adObject, trackingEvent);
            TrackingEventType type = trackingEvent.getEvent();
            if (type == TrackingEventType.EVENT_IMPRESSION) {
                notifyAdImpressed(adObject);
            } else if (type == TrackingEventType.EVENT_CLICK) {
                notifyAdClicked(adObject);
            }
        }
    }

    /**
     * Every notify method follows the same pattern. A null ad is ignored, and the call runs on the
     * main thread. The listener is looked up when the task runs, and a placement without a
     * listener is skipped.
     */
    protected void notifyAdReady(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyAdReady: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onAdReady(adObject);
                    }
                }
            });
        }
    }

    /**
     * Same main-thread delivery as notifyAdReady, calling onAdShown.
     */
    protected void notifyAdShown(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyAdShown: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onAdShown(adObject);
                    }
                }
            });
        }
    }

    /**
     * The error concerns the whole placement, so the listener receives a null ad.
     */
    protected void notifyAdError(final String placeId, final ErrorMessage errorMessage) {
        if (placeId != null) {
            Logger.info(TAG, "notifyAdError: error = " + errorMessage);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(placeId)) {
                        listenersByPlaceId.get(placeId).onAdError(null, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Used for errors about one ad; the listener receives that ad along with the message.
     */
    protected void notifyAdError(final AdObject adObject, final ErrorMessage errorMessage) {
        if (adObject != null) {
            Logger.info(TAG, "notifyAdError: adObject = " + adObject + ", error = " + errorMessage);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onAdError(adObject, errorMessage);
                    }
                }
            });
        }
    }

    protected void notifyAdClicked(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyAdClicked: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onAdClicked(adObject);
                    }
                }
            });
        }
    }

    /**
     * Called by resumeImpression when the ad of the last successful trigger has its views
     * restored.
     */
    protected void notifyAdFinished(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyAdFinished: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onAdFinished(adObject);
                    }
                }
            });
        }
    }

    /**
     * Sent by releaseAd right after the id mapping is dropped, without waiting for the queued view
     * unregistration.
     */
    protected void notifyAdReleased(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyAdReleased: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onAdReleased(adObject);
                    }
                }
            });
        }
    }

    /**
     * onAdWatched returns a boolean, but this task does not use the returned value.
     */
    protected void notifyAdWatched(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyAdWatched: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onAdWatched(adObject);
                    }
                }
            });
        }
    }

    protected void notifyAdImpressed(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyAdImpressed: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onAdImpressed(adObject);
                    }
                }
            });
        }
    }

    protected void notifyVideoPaused(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyVideoPaused: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onVideoPaused(adObject);
                    }
                }
            });
        }
    }

    protected void notifyVideoStarted(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyVideoStarted: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onVideoStarted(adObject);
                    }
                }
            });
        }
    }

    protected void notifyVideoFinished(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyVideoFinished: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onVideoFinished(adObject);
                    }
                }
            });
        }
    }

    protected void notifyVideoError(final AdObject adObject) {
        if (adObject != null) {
            Logger.info(TAG, "notifyVideoError: adObject = " + adObject);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listenersByPlaceId.containsKey(adObject.getPlaceId())) {
                        listenersByPlaceId.get(adObject.getPlaceId()).onVideoError(adObject);
                    }
                }
            });
        }
    }


    /**
     * Every method is called on the main thread through runOnMainThread. The ad argument is null
     * only for errors that concern a whole placement.
     */
    public interface CentralManagerListener {
        void onAdReady(AdObject adObject);

        void onAdShown(AdObject adObject);

        void onAdError(AdObject adObject, ErrorMessage errorMessage);

        void onAdClicked(AdObject adObject);

        void onAdFinished(AdObject adObject);

        void onAdReleased(AdObject adObject);

        boolean onAdWatched(AdObject adObject);

        void onAdImpressed(AdObject adObject);

        void onVideoPaused(AdObject adObject);

        void onVideoStarted(AdObject adObject);

        void onVideoFinished(AdObject adObject);

        void onVideoError(AdObject adObject);
    }

    /**
     * Reports the density held by PlacementManager.
     */
    public float getDensity() {
        return placementManager.getDensity();
    }

    public AdViewLoader getAdViewLoader() {
        return adViewLoader;
    }

    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 2;
    /**
     * Limits how many retries one placement may schedule before a successful load resets its
     * count.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private static final long ZERO_DELAY = 0L;
    private static final long ZERO_INTERVAL = 0L;

    /**
     * Set in initialize and released and cleared in destroy, which unregisters the sensor listener
     * and removes location updates.
     */
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    private LocationManager locationManager = null;

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Turns true only when the system grants focus and false only when abandoning is granted, so
     * repeated unmutes do not request focus again.
     */
    private boolean audioFocusHeld;
    /**
     * Applies each focus change to every registered player across all placements. A gain restores
     * full volume and plays at once, a duck lowers volume to 0.2, and a transient loss pauses the
     * players. A permanent loss also pauses them and then gives up focus, so the next unmute asks
     * for it again.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    for (String placeId : playersByPlaceId.keySet()) {
                        if (playersByPlaceId.get(placeId) != null) {
                            for (VideoPlayer player : playersByPlaceId.get(placeId)) {
                                player.setVolume(1f, 1f);
                                player.playNow();
                            }
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    for (String placeId : playersByPlaceId.keySet()) {
                        if (playersByPlaceId.get(placeId) != null) {
                            for (VideoPlayer player : playersByPlaceId.get(placeId)) {
                                player.setVolume(0.2f, 0.2f);
                            }
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    for (String placeId : playersByPlaceId.keySet()) {
                        if (playersByPlaceId.get(placeId) != null) {
                            for (VideoPlayer player : playersByPlaceId.get(placeId)) {
                                player.pauseDelayed();
                            }
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    for (String placeId : playersByPlaceId.keySet()) {
                        if (playersByPlaceId.get(placeId) != null) {
                            for (VideoPlayer player : playersByPlaceId.get(placeId)) {
                                player.pauseDelayed();
                            }
                        }
                    }
                    abandonAudioFocus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks for full focus on the music stream. If the request is not granted the flag stays false,
     * so the next unmute tries again.
     */
    private void requestAudioFocus() {
        if (!audioFocusHeld) {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = true;
            }
        }
    }

    /**
     * Does nothing when focus is not held. If the system does not grant the abandon, the flag
     * stays true.
     */
    private void abandonAudioFocus() {
        if (audioFocusHeld) {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.abandonAudioFocus(audioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = false;
            }
        }
    }

    /**
     * Returns true when the top activity of the most recent task is not one of this package's
     * declared activities, and a null context falls back to the application context. An empty task
     * list also gives true. A NameNotFoundException for the package gives false.
     */
    public boolean isTopActivityExternal(Context context) {
        if (context == null) {
            context = appContext;
        }
        boolean status = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        ComponentName componentInfo;
        if (!runningTaskInfo.isEmpty()) {
            componentInfo = runningTaskInfo.get(0).topActivity;
            try {
                ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo currentActivityInfo : activities) {
                    if (componentInfo.getClassName().equals(currentActivityInfo.name)) {
                        status = false;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                status = false;
            }
        }

        return status;
    }

    /**
     * Resource specs are created and stored by PlacementManager; these methods only pass through
     * to it.
     */
    public final AdResourceSpec createResourceSpec() {
        return placementManager.createResourceSpec();
    }

    public AdResourceSpec getResourceSpec(String key) {
        return placementManager.getResourceSpec(key);
    }

    /**
     * Sets the placement's image spec.
     */
    public void setResourceSpec(String placeId, AdResourceSpec.Spec imageCriteria) {
        placementManager.setImageSpec(placeId, imageCriteria);
    }

    /**
     * Sets the placement's icon spec.
     */
    public void updateResourceSpec(String placeId, AdResourceSpec.Spec iconCriteria) {
        placementManager.setIconSpec(placeId, iconCriteria);
    }

    /**
     * Sets the placement's cover spec.
     */
    public void applyResourceSpec(String placeId, AdResourceSpec.Spec videoCriteria) {
        placementManager.setCoverSpec(placeId, videoCriteria);
    }

    public void clearResourceCache() {
        resourceManager.clearCaches();
    }

    /**
     * An empty provider map is treated like a null one and makes the server manager create its
     * providers. Otherwise each existing AdCache has its state reset, and no new providers are
     * created.
     */
    public void refreshAdServer() {
        Map<String, AdCache> configProviders = this.adServerManager.getProviders();
        if (configProviders != null && configProviders.size() != 0) {
            for (String configProvider : configProviders.keySet()) {
                AdCache adCache = configProviders.get(configProvider);
                adCache.resetState();
            }
        } else {
            this.adServerManager.initProviders();
        }

    }

    /**
     * Holds loads that arrived before the server config finished. The configure callback flushes
     * them in insertion order and clears the list.
     */
    private List<PendingRequest> pendingRequests;

    /**
     * Pairs a placement id with its load task, so each queued load is posted to its own placement
     * once configuration finishes.
     */
    private class PendingRequest {
        private String placeId;
        private Runnable task;

        PendingRequest(String placeId, Runnable task) {
            this.placeId = placeId;
            this.task = task;
        }

        String getPlaceId() {
            return this.placeId;
        }

        Runnable getTask() {
            return this.task;
        }
    }
}
