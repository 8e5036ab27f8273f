/*
 * Keeps one process-wide manager that decides which ad resources still need downloading and hands
 * them to a ResourceLoader rooted in a resources directory. prefetch reports results to the single
 * ResourceListener, while load reports to the caller's own LoadListener. Both answer at once on
 * the calling thread when every resource is already cached, and otherwise they answer from the
 * loader's worker thread. Connectivity changes are mirrored into the loader's cancelled flag until
 * release.
 */
package com.core.adnsdk;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.MainThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ResourceManager implements ResourceLoader.LoadListener {
    private static final String TAG = "ResourceManager";

    private static final String RESOURCE_DIR_NAME = "adnw_resources";
    /**
     * volatile, so the unlocked read in getInstance sees a fully built manager.
     */
    private static volatile ResourceManager instance = null;
    private final ExecutorService executor = Executors.newFixedThreadPool(1);

    private String rootPath;
    private ResourceListener listener;
    private ResourceLoader loader;

    private boolean online = false;
    private Context context;
    private ConnectivityMonitor.ConnectivityListener connectionListener = new ConnectivityMonitor.ConnectivityListener() {
        @Override
        public void onStateChanged(boolean connected) {
            if (connected) {
                online = true;
                loader.setCancelled(!online);
            } else {
                online = false;
                loader.setCancelled(!online);
            }
        }

        @Override
        public void onNetworkChanged(boolean connected, int networkType) {}
    };

    interface ResourceListener {
        void onLoaded(List<AdObject> requests);
        void onFailed(List<AdObject> requests);
    }

    private ResourceManager(Context context) {
        this.context = context;
        try {
            rootPath = DisplayUtils.resolveDirectory(this.context, RESOURCE_DIR_NAME);
        } catch (Exception ex) {
            AdLog.error(TAG, "ResourceRootPath: no cache directory exist!");
            try {
                rootPath = DisplayUtils.joinPaths(new String[]{DisplayUtils.getCacheDirectory(this.context), RESOURCE_DIR_NAME});
            } catch (Exception er) {
                AdLog.error(TAG, "ResourceRootPath: error = " + DisplayUtils.describeError(er));
            }
        }
        if (rootPath != null) {
            File rootDir = new File(rootPath);
            // Creates the directory, with any missing parents, when it is absent or is not a
            // directory.
            if (!rootDir.exists() || !rootDir.isDirectory()) {
                rootDir.mkdirs();
            }
        }
        loader = new ResourceLoader(this.context, rootPath);
        ConnectivityMonitor.requireInstance().addListener(connectionListener);
        instance = this;
        AdLog.debug(TAG, "ResourceManager constructed! root mPath: " + rootPath);
    }

    /**
     * Double-checked locking. The context is used only by the call that builds the instance; later
     * calls return that instance until release clears it.
     */
    public static ResourceManager getInstance(Context context) {
        if (instance == null) {
            synchronized(ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager(context);
                }
            }
        }
        return instance;
    }

    public String getRootPath() {
        return rootPath;
    }

    private void runOffMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.submit(r);
        } else {
            r.run();
        }
    }

    public void setListener(ResourceListener listener) {
        this.listener = listener;
    }

    public void prefetch(List<AdObject> objects, boolean cacheOnly) {
        // Every non-null object is collected here, cached or not, so one missing resource sends
        // the whole list to the loader; with two objects of which only one has an uncached file,
        // both are passed, and the loader fetches only the missing file.
        List<AdObject> notCached = new ArrayList<>();
        boolean flag = false;
        for (int i = 0; objects != null && i < objects.size(); i++) {
            AdObject object = objects.get(i);
            if (object != null) {
                for (AdResource resource: object.getAdResources()) {
                    if (loader.isCached(resource.getContentPath(), resource.getSize())) {
                        // Marks a cache hit for a resource that is already present with the
                        // expected size.
                        loader.touchCache(resource.getContentPath());
                    } else {
                        flag = true;
                    }
                }
                notCached.add(object);
            }
        }
        if (flag) {
            loader.load(notCached, rootPath, cacheOnly, this);
        } else {
            // With nothing to fetch, the analytics pair that a download would report is sent
            // directly, and only when cacheOnly is true, matching the loader, which also calls
            // back only then.
            if (listener != null && cacheOnly) {
                for (AdObject object: notCached) {
                    object.getSession().getAnalyticsThree().reportState(FundamentalAnalytics.Event.LOAD_RES);
                    object.getSession().getAnalyticsThree().reportState(FundamentalAnalytics.Event.LOAD_RES_SUCCESS);
                }
                listener.onLoaded(notCached);
            }
        }
    }

    @MainThread
    public void load(AdObject object, ResourceLoader.LoadListener callback) {
        List<AdObject> objects = new ArrayList<>();
        boolean toLoad = false;
        for (AdResource resource: object.getAdResources()) {
            // Uses peekCache, which reads the cache without taking the loader's lock.
            if (!loader.peekCache(resource.getContentPath(), resource.getSize())) {
                toLoad = true;
            }
        }
        objects.add(object);
        if (toLoad) {
            // Always passes cacheOnly as true, so the loader reports success or failure to
            // callback.
            loader.load(objects, rootPath, true, callback);
        } else {
            if (callback != null) {
                object.getSession().getAnalyticsThree().reportState(FundamentalAnalytics.Event.LOAD_RES);
                object.getSession().getAnalyticsThree().reportState(FundamentalAnalytics.Event.LOAD_RES_SUCCESS);
                callback.onLoaded(objects);
            }
        }
    }

    /**
     * Forwards to TaskQueue.cancelFor, which matches tasks by this callback.
     */
    public void cancel(AdObject object, ResourceLoader.LoadListener callback) {
        loader.cancel(object, callback);
    }

    public boolean isCached(String id) {
        return loader.peekCache(id);
    }

    public boolean isCached(String id, long contentLength) {
        return loader.peekCache(id, contentLength);
    }

    /**
     * Clears the singleton, so a later getInstance builds a new manager, and stops hearing
     * connectivity changes, which would reach the released loader.
     */
    public void release() {
        ConnectivityMonitor.requireInstance().removeListener(connectionListener);
        executor.shutdown();
        loader.shutdown();
        loader = null;
        rootPath = null;
        instance = null;
        listener = null;
        context = null;
    }

    public void clearCaches() {
        loader.clearCaches();
    }

    @Override
    public void onLoaded(List<AdObject> requests) {
        if (listener != null) listener.onLoaded(requests);
    }

    @Override
    public void onFailed(List<AdObject> requests) {
        if (listener != null) listener.onFailed(requests);
    }

}
