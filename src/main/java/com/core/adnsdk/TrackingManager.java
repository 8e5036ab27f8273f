/*
 * Singleton that hands ad tracking events to a background worker thread and sends each one on to
 * the ad's placement cache and, for impressions and clicks, to the registered third-party
 * handlers. track only enqueues; EventWorker takes events in arrival order and calls dispatch,
 * which is synchronized on the manager like stop, so teardown can't interleave with a dispatch.
 * processResult is a separate, synchronous path that lets handlers rewrite an impression or click
 * URL.
 */
package com.core.adnsdk;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

class TrackingManager {

    private static final String TAG = "TrackingManager";

    /**
     * volatile for the double-checked creation in getInstance; stop sets it back to null.
     */
    private static volatile TrackingManager instance;

    private final ArrayList<TrackingHandler> handlers;

    private Context context;
    private EventWorker worker;

    public static TrackingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackingManager.class) {
                if (instance == null)
                    instance = new TrackingManager(context);
            }
        }
        return instance;
    }

    private TrackingManager(Context context) {
        this.context = context;

        worker = new EventWorker();
        worker.start();

        handlers = new ArrayList<>();
        // The only handler registered, so every accepts check in this class is made by it alone.
        handlers.add(new MiaoZhenTracker());
    }

    /**
     * track() must not be called after this, since worker is cleared. The singleton is cleared
     * too, so a later getInstance builds a new manager.
     */
    public synchronized void stop() {
        worker.requestStop();
        worker = null;
        handlers.clear();
        context = null;
        instance = null;
    }

    public void track(AdObject ad, TrackingEvent event) {
        worker.enqueue(ad, event);
    }

    /**
     * Every accepting handler processes the original URL, not the previous handler's output, so
     * the last accepting one decides the result; other event types, or no accepting handler,
     * return trackingUrl unchanged.
     */
    public String processResult(TrackingEvent event, String trackingUrl) {
        String finalUrl = trackingUrl;
        if (event.getEvent() == TrackingEventType.EVENT_IMPRESSION ||
                event.getEvent() == TrackingEventType.EVENT_CLICK) {
            if (event.getEvent() == TrackingEventType.EVENT_IMPRESSION) {
                for (TrackingHandler handler : handlers) {
                    finalUrl = handler.accepts(trackingUrl) ? handler.processImpression(context, trackingUrl) : finalUrl;
                }
            } else {
                for (TrackingHandler handler : handlers) {
                    finalUrl = handler.accepts(trackingUrl) ? handler.processClick(context, trackingUrl) : finalUrl;
                }
            }
        }

        return finalUrl;
    }

    private synchronized void dispatch(AdObject ad, TrackingEvent event) {
        // dispatch tracking
        Logger.debug(TAG, "Send track event : " + event + " (" + ad + ")");

        // The cache callbacks are empty, so caching outcomes are ignored and dispatch moves
        // straight on.
        AdCache adCache = CentralManager.getInstance().getPlacementConfig(ad.getPlaceId());
        if (adCache != null) {
            adCache.cacheAd(ad.getPlaceId(), ad.getPlaceName(), ad, event, new AdCache.CacheCallback() {
                @Override
                public void onCached() {
                }

                @Override
                public void onCacheFailed(String reason) {
                }
            });
        }

        // Third-party reporting runs only when the placement cache is also a DirectEventReporter;
        // impressions go through getTrackers and clicks through getExtraTrackers, each tracker URL
        // offered to every handler.
        if (adCache != null && adCache instanceof DirectEventReporter && (event.getEvent() == TrackingEventType.EVENT_IMPRESSION ||
                event.getEvent() == TrackingEventType.EVENT_CLICK)) {

            // 上報三方數據
            if (event.getEvent() == TrackingEventType.EVENT_IMPRESSION) {
                for (Tracker tracker : ad.getTrackers()) {
                    for (TrackingHandler handler : handlers) {
                        if (handler.accepts(tracker.getUrl())) {
                            handler.recordImpression(context, tracker.getUrl());
                        }
                    }
                }
            } else {
                for (Tracker tracker : ad.getExtraTrackers()) {
                    for (TrackingHandler handler : handlers) {
                        if (handler.accepts(tracker.getUrl())) {
                            handler.recordClick(context, tracker.getUrl());
                        }
                    }
                }
            }
        }
    }

    /**
     * Single consumer thread; the producer side is enqueue, which any thread may call.
     */
    private class EventWorker extends StoppableThread {
        private final ConcurrentLinkedQueue<Pair<AdObject, TrackingEvent>> queue = new ConcurrentLinkedQueue<>();

        public void enqueue(AdObject ad, TrackingEvent event) {
            queue.offer(new Pair<>(ad, event));
            wakeUp();
        }

        @Override
        public void run() {
            while (!isStopRequested()) {
                try {
                    Pair<AdObject, TrackingEvent> trackEvent = null;
                    if (queue.peek() != null) {
                        synchronized(queue) {
                            if (queue.peek() != null) {
                                trackEvent = queue.poll();
                            }
                        }
                    }

                    if (trackEvent == null) {
                        // The queue is checked again while holding the worker's monitor, so the
                        // thread waits only if nothing has arrived since the poll; the wait ends
                        // on a notify or an interrupt.
                        synchronized (this) {
                            if (queue.peek() == null) {
                                wait();
                            }
                        }
                    }

                    if (trackEvent != null) {
                        try {
                            dispatch(trackEvent.first, trackEvent.second);
                        }
                        catch (Exception e) {
                            // A failing dispatch is logged and the loop goes on with the next
                            // event.
                            Logger.e(TAG, "TrackingService: error = " + CommonUtils.getStackTraceString(e));
                        }
                    }
                }
                catch (InterruptedException e) {
                    // ignored.
                }
            }

            // Events still queued when stop is requested are discarded, not dispatched.
            queue.clear();
        }
    }
}
