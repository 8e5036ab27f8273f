/*
 * Inserts native ads into a ListView at computed adapter positions and converts between adapter
 * positions and the client's data positions. Ads arrive from CentralManager into adQueue.
 * onAdReady and getViewTypeIndex call maybeLoadAd, which moves a queued ad into a slot at an ad
 * position and requests a refill. getAdView and bindAdView draw a slot with the renderer for its
 * view type. RenderLoadListener finishes the drawing and registers the view after a short delay,
 * and recycleAdView undoes all of this when the list scraps the view. The slots, adPositions and
 * loadingPositions maps share adapter positions as keys and are cleared together.
 */
package com.core.adnsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

import junit.framework.Assert;

/**
 * Place native ads in ListView.
 */
class NativeAdPlacer implements AbsListView.OnScrollListener {

    private static final String TAG = "NativeAdPlacer";

    public static final int TYPE_NONE = 0;

    /**
     * With these defaults, ads go at adapter positions 3, 8, 13 and so on.
     */
    private static final int DEFAULT_START_POSITION = 3;
    /**
     * This is stored in the same form setFrequency produces: the number of data rows between ads
     * plus one. The default therefore means 4 data rows between ads.
     */
    private static final int DEFAULT_FREQUENCY = 5;
    private static final int DEFAULT_STEP = 1;
    private static final int DEFAULT_OFFSET = 0;

    /**
     * This is the delay between rendering an ad view and registering it with CentralManager. The
     * delayed task is kept in pendingRenders so recycleAdView can cancel it.
     */
    private static final int AD_INSERT_DELAY_MS = 200;

    private final int poolMin = DEFAULT_STEP;
    private final int poolMax = DEFAULT_OFFSET;

    private int startPosition = DEFAULT_START_POSITION;
    private int frequency = DEFAULT_FREQUENCY;

    // ad queue
    private final Queue<AdObject> adQueue = new LinkedList<>();

    // renderers of the supported view types
    private final HashMap<AdViewType, AdRenderer> renderers = new HashMap<>();

    /**
     * Maps adapter position to slot. A TreeMap is used so subMap can count how many ads come
     * before a position.
     */
    private final TreeMap<Integer, AdSlotHolder> slots = new TreeMap<>();

    /**
     * Reverse lookup from ad to adapter position, used to report positions to adPoolListener.
     * getAdPosition returns -1 for an ad that is not in this map.
     */
    private final HashMap<AdObject, Integer> adPositions = new HashMap<>();

    /**
     * Records, per adapter position, whether a loadAd request has already been made. A position
     * waiting on an empty queue therefore asks only once.
     */
    private final TreeMap<Integer, Boolean> loadingPositions = new TreeMap<>();

    // ad type
    private final AdViewStyle adType;

    private CentralManager centralManager;
    // listener to get notification on ad event
    private AdPoolListener adPoolListener = null;

    // listener to be notified for placer update
    private AdPlacerListener placerListener = null;

    private ListView listView;

    private Activity activity;

    private Handler mainHandler = null;

    /**
     * Holds delayed view registrations that have not run yet, keyed by ad.
     */
    private final HashMap<AdObject, Runnable> pendingRenders = new HashMap<>();

    // placement id
    private final String placeId;

    /**
     * Data position limit: ads at or beyond it are removed by trimAdsBeyond.
     */
    private int scrollOffset = DEFAULT_OFFSET;

    private int firstVisible;
    private int lastVisible;

    /**
     * The last offset trimAdsBeyond applied. It starts at 0, so a first setScrollOffset(0) returns
     * early and trims nothing.
     */
    private int lastAdLimit;

    private boolean scrolling;
    /**
     * Replacing a watched ad in onAdWatched is allowed only while this is true.
     */
    private boolean resumed;

    private AbsListView.RecyclerListener userRecyclerListener;
    private AbsListView.OnScrollListener userScrollListener;
    private AdapterView.OnItemClickListener userItemClickListener;

    /**
     * For an ad view, the slot is found through the position stored in its BaseViewHolder and its
     * rendering is torn down. Any other view goes to the client's recycler listener.
     */
    private final AbsListView.RecyclerListener internalRecyclerListener = new AbsListView.RecyclerListener() {
        @Override
        public void onMovedToScrapHeap(View view) {
            if (isAdView(view)) {
                BaseViewHolder vh = (BaseViewHolder) view.getTag();
                int pos = vh.getPosition();
                // This may be null if the slot was cleared; recycleAdView ignores null.
                recycleAdView(slots.get(pos));
            } else {
                if (userRecyclerListener != null) {
                    userRecyclerListener.onMovedToScrapHeap(view);
                }
            }
        }
    };

    /**
     * Clicks on ad rows are swallowed. Other clicks are forwarded with the position converted to a
     * data position, so the client's listener indexes its own data.
     */
    private final AdapterView.OnItemClickListener internalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ignore ad views
            if (hasAdAt(position)) {
                return;
            }
            // forward event to the client
            if (userItemClickListener != null) {
                userItemClickListener.onItemClick(parent, view, toDataPosition(position), id);
            }
        }
    };

    public NativeAdPlacer(@NonNull Activity activity, @NonNull ListView listView,
                          @NonNull String userId, @NonNull String userPass) {
        this(activity, listView, userId, userPass, AdViewType.CARD_VIDEO);
    }

    public NativeAdPlacer(@NonNull Activity activity, @NonNull ListView listView,
                          @NonNull String userId, @NonNull String userPass, @NonNull AdViewType inlineAdType) {
        this.activity = activity;
        this.listView = listView;

        mainHandler = new Handler(Looper.getMainLooper());

        // The view type is mapped one to one onto a style. Anything unknown becomes CARD_VIDEO.
        switch (inlineAdType) {
            case BANNER:
                adType = AdViewStyle.BANNER;
                break;
            case BANNER_VIDEO:
                adType = AdViewStyle.BANNER_VIDEO;
                break;
            case CARD:
                adType = AdViewStyle.CARD;
                break;
            case CARD_VIDEO:
                adType = AdViewStyle.CARD_VIDEO;
                break;
            default:
                adType = AdViewStyle.CARD_VIDEO;
                break;
        }

        // Register default view types
        registerDefaultRenderers();

        // Register the view type of the specified ad type
        AdRenderer renderer = createRenderer(adType);
        // This runs after the defaults. For BANNER_VIDEO or CARD_VIDEO it replaces the default
        // renderer, which calls clearAds while no slots exist yet and releases the replaced
        // renderer. BANNER or CARD add a third view type instead.
        registerRenderer(renderer, toAdViewType(adType));

        // Request ads
        centralManager = CentralManager.getInstance(activity);
        // The returned placement id keys every later CentralManager call and the listener
        // registration below.
        placeId = centralManager.requestAd(activity, userId, userPass, adType, 1);

        Logger.debug(TAG, "adInfoType = " + adType + ", placeId = " + placeId);

        // Most callbacks turn the ad into its adapter position through adPositions and forward it
        // to adPoolListener. That position is -1 for an ad that was never placed.
        centralManager.registerListener(placeId, new CentralManager.CentralManagerListener() {
            @Override
            public void onAdReady(AdObject nativeAd) {
                Logger.debug(TAG, "onAdReady");
                // The new ad is queued and the visible range is rescanned, so an ad position
                // already on screen is filled without waiting for the next getView.
                adQueue.add(nativeAd);
                loadVisibleAds();
            }

            @Override
            public void onAdShown(AdObject nativeAd) {
            }

            @Override
            public void onAdError(AdObject nativeAd, ErrorMessage error) {
                Logger.debug(TAG, "onAdError: " + error);
                if (adPoolListener != null) {
                    adPoolListener.onError(getAdPosition(nativeAd), error);
                }
            }

            @Override
            public void onAdClicked(AdObject nativeAd) {
                Logger.debug(TAG, "onAdClicked");
                if (adPoolListener != null) {
                    adPoolListener.onAdClicked(getAdPosition(nativeAd));
                }
            }

            @Override
            public void onAdFinished(AdObject nativeAd) {
                Logger.debug(TAG, "onAdFinished");
                if (adPoolListener != null) {
                    adPoolListener.onAdFinished(getAdPosition(nativeAd));
                }
            }

            @Override
            public void onAdReleased(AdObject nativeAd) {
                Logger.debug(TAG, "onAdReleased");
                if (adPoolListener != null) {
                    adPoolListener.onAdReleased(getAdPosition(nativeAd));
                }
            }

            @Override
            public boolean onAdWatched(AdObject nativeAd) {
                Logger.debug(TAG, "onAdWatched");
                boolean load = false;

                if (adPoolListener != null) {
                    load = adPoolListener.onAdWatched(getAdPosition(nativeAd));
                }

                // An ad is replaced only when the client's onAdWatched returned true, the placer
                // is resumed, and the queue has an ad to hand out.
                if (load && resumed) {
                    int adPos = getAdPosition(nativeAd);
                    if (hasPooledAds() && centralManager != null) {
                        // pause impression notifications
                        centralManager.pauseImpression(nativeAd);
                        // get a new ad
                        AdObject newAd = adQueue.poll();
                        // replace slot ad
                        AdSlotHolder slot = slots.get(adPos);

                        if (adPoolListener != null) {
                            adPoolListener.onAdLoaded(adPos, newAd);
                        }

                        // Any earlier pending ad is dropped, and the old ad's resource loads are
                        // cancelled. The new ad then loads through this slot's pool listener with
                        // the same position. When that finishes, the new ad becomes the slot's
                        // pending ad and the next getAdView swaps it in.
                        slot.clearPendingAd();
                        slot.getAdObject().cancelLoadResources(activity);

                        PoolLoadListener loadListener = (PoolLoadListener) slot.getPoolListener();
                        loadListener.setPosition(adPos);
                        newAd.loadResources(activity, loadListener);
                    }
                }

                return load;
            }

            @Override
            public void onAdImpressed(AdObject nativeAd) {
                if (adPoolListener != null) {
                    adPoolListener.onAdImpressed(getAdPosition(nativeAd));
                }
            }

            @Override
            public void onVideoPaused(AdObject nativeAd) {
                Logger.debug(TAG, "onVideoPaused");
            }

            @Override
            public void onVideoStarted(AdObject nativeAd) {
                Logger.debug(TAG, "onVideoStarted");
            }

            @Override
            public void onVideoFinished(AdObject nativeAd) {
                Logger.debug(TAG, "onVideoFinished");
            }

            @Override
            public void onVideoError(AdObject nativeAd) {
                Logger.debug(TAG, "onVideoError");
            }
        });

        // Set up list view
        this.listView.setRecyclerListener(internalRecyclerListener);
        // The placer takes over all three list listeners. Listeners the client sets through the
        // setters below are called from inside the internal ones.
        this.listView.setOnScrollListener(this);
        this.listView.setOnItemClickListener(internalItemClickListener);

        scrolling = false;
        firstVisible = -1;
        lastVisible = -1;

        // This passes false to centralManager.setTestMode for this placement.
        setPlacementEnabled(false);

        // The first loadAd is posted instead of called directly, so it runs on the main thread
        // after the constructor has returned and the listener is registered.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // start requesting
                centralManager.loadAd(placeId);
            }
        });
    }

    private AdViewType toAdViewType(@NonNull AdViewStyle adSpinnerType) {
        AdViewType adViewType = AdViewType.CARD_VIDEO;
        switch (adSpinnerType) {
            case BANNER:
                adViewType = AdViewType.BANNER;
                break;
            case BANNER_VIDEO:
                adViewType = AdViewType.BANNER_VIDEO;
                break;
            case CARD:
                adViewType = AdViewType.CARD;
                break;
            case CARD_VIDEO:
                adViewType = AdViewType.CARD_VIDEO;
                break;
            default:
                adViewType = AdViewType.CARD_VIDEO;
                break;
        }

        return adViewType;
    }

    AdViewStyle getAdType() {
        return adType;
    }

    /**
     * This only forwards the flag to centralManager.setTestMode for this placement.
     */
    public void setPlacementEnabled(boolean enabled) {
        centralManager.setTestMode(placeId, enabled);
    }

    public void setAdPoolListener(@Nullable AdPoolListener listener) {
        adPoolListener = listener;
    }

    public void setPlacerListener(@Nullable AdPlacerListener listener) {
        placerListener = listener;
    }

    // Create a view type renderer according to specified ad type
    private AdRenderer createRenderer(@NonNull AdViewStyle adSpinnerType) {
        AdRenderer renderer;

        if (adSpinnerType == AdViewStyle.BANNER
                || adSpinnerType == AdViewStyle.BANNER_VIDEO) {
            renderer = new BannerAdRenderer();
        } else {
            // card renderer for all other types
            renderer = new CardAdRenderer();
        }

        return renderer;
    }

    private void registerDefaultRenderers() {
        registerRenderer(createRenderer(AdViewStyle.BANNER_VIDEO), AdViewType.BANNER_VIDEO);
        registerRenderer(createRenderer(AdViewStyle.CARD_VIDEO), AdViewType.CARD_VIDEO);
    }

    /**
     * Null arguments are ignored. Replacing an existing renderer for a type first clears every
     * placed ad and notifies the placer listener, then releases the old renderer. The new renderer
     * is initialised with the activity.
     */
    public void registerRenderer(@NonNull AdRenderer renderer, @NonNull AdViewType type) {
        if (renderer != null && type != null) {
            if (renderers.get(type) != null) {
                clearAds();
                notifyPlacerUpdate();

                renderers.get(type).release();
            }

            renderers.put(type, renderer);

            // Let the renderer prepare any resources it needs
            renderer.init(activity);
        }
    }

    /**
     * A negative value throws before any state changes. A different value clears all ads so they
     * are placed again under the new rule; the same value leaves them in place.
     */
    public void setStartPosition(int startPosition) {
        if (startPosition < 0) {
            throw new IllegalStateException("Failed to set starting position: value was negative. The default value " + this.startPosition + " was used instead");
        }

        if (startPosition != this.startPosition) {
            clearAds();
            notifyPlacerUpdate();
            this.startPosition = startPosition;
        }
    }

    public void setFrequency(int frequency) {
        // The argument is the number of data rows between ads, stored as that number plus one. For
        // example, 4 becomes 5, giving ads at 3, 8, 13 with rows 4 to 7 between. 0 becomes -1,
        // which isAdPosition treats as a single ad at the start position.
        final int newFrequency = frequency == 0 ? -1 : frequency + 1;
        // This check comes after the computation but before any field changes, so a negative value
        // leaves the placer as it was.
        if (frequency < 0) {
            throw new IllegalStateException("Failed to set frequency: value was negative. The default value " + this.frequency + " was used instead");
        }

        if (newFrequency != this.frequency) {
            clearAds();
            notifyPlacerUpdate();

            // 0 allows only one ad, at the start position
            this.frequency = newFrequency;
        }
    }

    public void setRecyclerListener(@Nullable AbsListView.RecyclerListener listener) {
        userRecyclerListener = listener;
    }

    public void setScrollListener(@Nullable AbsListView.OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        userItemClickListener = listener;
    }

    /**
     * After storing the offset, ads whose data position is at or beyond it are released.
     */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;

        trimAdsBeyond(scrollOffset);
    }

    /**
     * use this to notify ads' pos in ListView has changed
     */
    private void notifyPlacerUpdate() {
        Logger.debug(TAG, "updateAdPlacer");
        if (placerListener != null) {
            placerListener.onPlacerChanged();
        }
    }

    /**
     * Only ads already placed in slots count, not every possible ad position. An empty data set
     * shows no ads at all.
     */
    public int getItemCountWithAds(int adapterCount) {
        // total count = data count + ad count
        return adapterCount == 0 ? 0 : adapterCount + slots.size();
    }

    /**
     * For example, with slots at 3 and 8, adapter position 10 has two ads before it in subMap(0,
     * 10), so it maps to data position 8. Positions before startPosition are returned unchanged.
     */
    public int toDataPosition(int adapterPosition) {
        if (!slots.isEmpty() && adapterPosition >= startPosition) {
            // calculate data position
            // (data position) = (adapter position) - (ad number)
            int adNum = slots.subMap(0, adapterPosition).size();
            return adapterPosition - adNum;
        } else {
            return adapterPosition;
        }
    }

    public Object getSlot(int adapterPosition) {
        return slots.get(adapterPosition);
    }

    private int getAdPosition(AdObject adObject) {
        Integer pos = adPositions.get(adObject);
        return pos == null ? -1 : pos;
    }

    private boolean isAdView(View view) {
        return view != null && view.getTag() != null && isAdViewHolder(view.getTag());
    }

    /**
     * This returns null when the position is not an ad position, has no slot, or has no renderer
     * for its type; the caller has to handle that. A non-null result is an ad view bound to the
     * slot at this position.
     */
    public View getAdView(int position, View convertView, ViewGroup parent) {
        // A recycled ad view may still be drawing another slot. That slot's rendering is torn down
        // before the view is reused.
        if (isAdView(convertView)) {
            final BaseViewHolder vh = (BaseViewHolder) convertView.getTag();
            final int pos = vh.getPosition();
            AdSlotHolder slotHolder = slots.get(pos);
            // recycle old ad view
            recycleAdView(slotHolder);
        }

        // return null, no view
        if (!isAdPosition(position)) {
            return null;
        }

        // create a new view
        AdSlotHolder slotHolder = slots.get(position);
        if (slotHolder == null) {
            return null;
        }

        // get the latest ad
        if (slotHolder.getPendingAd() != null) {
            // recycle old ad view
            recycleAdView(slotHolder);
            // release the old ad
            centralManager.releaseAd(slotHolder.getAdObject());
            // replace slot ad
            slotHolder.promotePendingAd();
            slotHolder.clearPendingAd();
            // fast look-up for adObject and its position
            adPositions.put(slotHolder.getAdObject(), position);
        }

        Logger.debug(TAG, "getAdView: nativeAd is not null");
        AdViewType viewType = slotHolder.getViewType();

        AdRenderer renderer = renderers.get(viewType);
        if (renderer == null) {
            Logger.warn(TAG, "getAdView: Non supported view type = " + viewType);
            return null;
        }

        // convertView is reused only if its tag is a BaseViewHolder; otherwise the renderer builds
        // a new view.
        if (!isAdView(convertView)) {
            convertView = renderer.createAdView(activity, parent, new AdBaseSpec());
        }

        // save converted position to the view holder
        BaseViewHolder vh = (BaseViewHolder) convertView.getTag();
        // The position stored here is how the recycler listener and the next getAdView find this
        // slot again.
        vh.setPosition(position);

        // bind view holder
        bindAdView(position, slotHolder, convertView, renderer);

        return convertView;
    }

    public boolean isAdViewHolder(@NonNull Object o) {
        return o instanceof BaseViewHolder;
    }

    /**
     * Binding is skipped while the slot is already rendering, so repeated getView calls for a
     * drawn slot do not restart resource loading. The assertion requires adPositions to map this
     * slot's ad to the same position.
     */
    private void bindAdView(int position, AdSlotHolder slotHolder, View convertView, AdRenderer renderer) {
        if (slotHolder == null || slotHolder.isRendering()) {
            return;
        }

        AdObject adObject = slotHolder.getAdObject();
        Assert.assertEquals("The position of AdObject is not equal.", getAdPosition(adObject), position);

        // Set the rendering flag of this holder to true
        slotHolder.setRendering(true);

        // mark the time for checking the ad time out
        slotHolder.markTime();

        // keep the view into the holder
        slotHolder.setView(convertView);

        // load images for the new ad
        adObject.cancelLoadResources(activity);

        // The listener's position is set before loadResources because its onFinished looks the
        // slot up by that position.
        RenderLoadListener loadListener = (RenderLoadListener) slotHolder.getRenderListener();
        loadListener.setPosition(position);
        boolean isLoading = adObject.loadResources(activity, loadListener);
        // When loadResources returns false, the renderer draws its loading state in the view.
        if (!isLoading) {
            // resources are not being loaded, show the loading state
            renderer.loadingAdView(convertView, adObject);
        }
    }

    /**
     * This may place a queued ad at this position as a side effect. It returns a 1-based index of
     * the slot's view type in the iteration order of renderers' keys, or TYPE_NONE (0) for data
     * rows. The result therefore ranges from 0 to getViewTypeCount().
     */
    public int getViewTypeIndex(int position) {
        // may create a view if needed
        maybeLoadAd(position);

        AdSlotHolder slotHolder = slots.get(position);
        if (slotHolder != null) {
            // do a manual indexOf on supportedTypes, starting at 1 since 0 is the data item type
            int index = 0;
            for (AdViewType val : renderers.keySet()) {
                index++;
                // We only care about comparing object references, not equals()
                if (slotHolder.getViewType() == val) {
                    return index;
                }
            }
        }

        // data item view as default case
        return TYPE_NONE;
    }

    public int getViewTypeCount() {
        return renderers.size();
    }

    /**
     * For example, with start 3 and stored frequency 5, position 13 gives (13 - 3) % 5 == 0 and is
     * an ad position, while 12 is not. With frequency -1, only 3 qualifies.
     */
    public boolean isAdPosition(int position) {
        // double check
        if (position < startPosition) {
            return false;
        }

        // ad at first position
        if (frequency == -1) {
            return position == startPosition ? true : false;
        }

        // calculate rest position
        if ((position - startPosition) % frequency == 0) {
            return true;
        }

        return false;
    }

    public void setPlacementVisible(boolean visible) {
        centralManager.setPlacementEnabled(placeId, visible);
    }

    public boolean hasAdAt(int position) {
        return slots.get(position) != null ? true : false;
    }

    /**
     * An ad is placed only at an ad position that has no slot yet. This returns whether one was
     * placed.
     */
    private boolean maybeLoadAd(int position) {
        return isAdPosition(position) && slots.get(position) == null ? loadAdAt(position) : false;
    }

    private boolean hasPooledAds() {
        return !adQueue.isEmpty();
    }

    /**
     * Get an ad object from the pool seat at specific position.
     */
    private boolean loadAdAt(int position) {
        boolean ok = false;

        if (!adQueue.isEmpty()) {
            Logger.info(TAG, "getAdFromPool at : " + position);
            AdObject ad = adQueue.poll();
            AdSlotHolder newSlot = new AdSlotHolder(ad, adType, new RenderLoadListener(), new PoolLoadListener());
            slots.put(position, newSlot);
            // fast look-up for adObject and its position
            adPositions.put(newSlot.getAdObject(), position);
            // no request made for this position yet
            loadingPositions.put(position, false);
            notifyPlacerUpdate();
            // notify public listener
            if (adPoolListener != null) {
                adPoolListener.onAdLoaded(getAdPosition(newSlot.getAdObject()), newSlot.getAdObject());
            }
            // ad loaded
            ok = true;
        }

        // request a new ad once per position
        if (!loadingPositions.containsKey(position) || !loadingPositions.get(position)) {
            loadingPositions.put(position, true);
            centralManager.loadAd(placeId);
        }

        return ok;
    }

    /**
     * With no children, lastVisible becomes firstVisible - 1, so loadVisibleAds loops zero times.
     */
    private void updateVisibleRange() {
        firstVisible = listView.getFirstVisiblePosition();

        // last visible position
        lastVisible = firstVisible + listView.getChildCount() - 1;
    }

    private void loadVisibleAds() {
        updateVisibleRange();

        // loop the visible range
        for (int i = firstVisible; i <= lastVisible; i++) {
            // skip negative positions
            if (i < 0) {
                continue;
            }

            // try to get ad
            maybeLoadAd(i);
        }
    }

    /**
     * This is a no-op unless the slot is rendering, and it clears the flag so bindAdView can draw
     * the slot again.
     */
    private void recycleAdView(AdSlotHolder slotHolder) {
        if (slotHolder == null || !slotHolder.isRendering()) {
            return;
        }

        slotHolder.setRendering(false);

        // drop a pending view registration, or unregister the view
        AdObject adObject = slotHolder.getAdObject();
        // If the delayed registration has not run yet, it is cancelled. Otherwise the view was
        // already registered, so it is unregistered instead.
        if (pendingRenders.get(adObject) != null) {
            mainHandler.removeCallbacks(pendingRenders.get(adObject));
            pendingRenders.remove(adObject);
        } else {
            centralManager.unregisterView(adObject);
        }

        AdViewType viewType = slotHolder.getViewType();
        Logger.warn(TAG, "cleanUpNativeAdView: gc = " + viewType);

        AdRenderer renderer = renderers.get(viewType);
        // For an unknown view type, only the view reference is dropped.
        if (renderer == null) {
            Logger.warn(TAG, "cleanUpNativeAdView: Non supported view type = " + viewType);
            slotHolder.setView(null);
            return;
        }

        View convertView = slotHolder.getView();
        if (convertView != null) {
            renderer.cleanAdView(convertView, adObject);
            slotHolder.setView(null);

            // cancel any load
            adObject.cancelLoadResources(activity);
        }
    }

    public boolean isEmpty() {
        return slots.isEmpty();
    }

    /**
     * Impressions resume for each placed ad, and resumed becomes true so watched ads may be
     * replaced again.
     */
    public void onResume() {
        resumed = true;

        if (centralManager != null) {
            // Notify resume
            for (Map.Entry<Integer, AdSlotHolder> val : slots.entrySet()) {
                centralManager.resumeImpression(val.getValue().getAdObject());
            }
        }
    }

    /**
     * Impressions pause for each placed ad, and onAdWatched stops replacing ads while paused.
     */
    public void onPause() {
        resumed = false;

        if (centralManager != null) {
            // Notify pause
            for (Map.Entry<Integer, AdSlotHolder> val : slots.entrySet()) {
                centralManager.pauseImpression(val.getValue().getAdObject());
            }
        }
    }

    // Release all resources, including list view
    public void destroy() {
        // clearAds runs first because it needs centralManager, which is nulled further down. After
        // destroy, the placer must not be used: the list view, manager, handler and activity are
        // all gone.
        clearAds();

        if (listView != null) {
            listView.setRecyclerListener(null);
            listView.setOnScrollListener(null);
            listView.setOnItemClickListener(null);
            listView = null;
        }

        // remove all pending ads
        adQueue.clear();

        adPoolListener = null;
        placerListener = null;

        for (AdViewType val : renderers.keySet()) {
            renderers.get(val).release();
        }

        if (centralManager != null) {
            centralManager.releaseResources(placeId);
            centralManager = null;
        }

        // remove pending updates
        if (mainHandler != null) {
            // Passing null removes every pending task on this handler, including delayed view
            // registrations.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        // free reference
        activity = null;

        System.gc();
    }

    // Remove all the data, except the list view
    public void clearAds() {
        // free resources for all ads
        for (Map.Entry<Integer, AdSlotHolder> val : slots.entrySet()) {
            AdSlotHolder slotHolder = val.getValue();
            recycleAdView(slotHolder);

            if (slotHolder != null) {
                // release the ad
                centralManager.releaseAd(slotHolder.getAdObject());
                slotHolder.getRenderListener().cancel();
                slotHolder.getPoolListener().cancel();
            }
        }

        slots.clear();
        adPositions.clear();
        loadingPositions.clear();
        pendingRenders.clear();
    }

    // convert "any kind" of position to "data" position
    public int adjustPosition(TreeMap<Integer, Boolean> placement, int position) {
        if (!slots.isEmpty() && position >= startPosition) {
            // calculate data position
            // (data position) = (adapter position) - (ad number)
            int adNum = placement.subMap(0, position).size();
            return position - adNum;
        }

        return position;
    }

    /**
     * For example, with slots at 3 and 8 and an offset of 6: position 3 maps to data 3 and is
     * kept, while position 8 maps to 8 - 1 = 7, which is at least 6, so it is released and
     * removed. Calling again with the same offset returns at once.
     */
    private void trimAdsBeyond(final int offset) {
        if (lastAdLimit == offset) {
            return;
        }

        // This snapshot of ad positions is taken before any removal, so each data position is
        // computed against the same original set.
        final TreeMap<Integer, Boolean> placement = new TreeMap<>();
        for (int val : slots.keySet()) {
            placement.put(val, true);
        }

        // clear ads beyond the offset
        boolean removed = false;
        Iterator<Map.Entry<Integer, AdSlotHolder>> slotsIterator = slots.entrySet().iterator();
        while (slotsIterator.hasNext()) {
            Map.Entry<Integer, AdSlotHolder> val = slotsIterator.next();
            int position = val.getKey();
            // using "data position" to compare
            if (adjustPosition(placement, position) >= offset) {
                AdSlotHolder slotHolder = val.getValue();
                recycleAdView(slotHolder);

                if (slotHolder != null) {
                    centralManager.releaseAd(slotHolder.getAdObject());
                    slotHolder.getRenderListener().cancel();
                    slotHolder.getPoolListener().cancel();
                }

                // remove the slot
                slotsIterator.remove();
                removed = true;
            }
        }

        // clear ad positions beyond the offset
        Iterator<Map.Entry<AdObject, Integer>> adsIterator = adPositions.entrySet().iterator();
        while (adsIterator.hasNext()) {
            int position = adsIterator.next().getValue();
            // using "data position" to compare
            if (adjustPosition(placement, position) >= offset) {
                adsIterator.remove();
            }
        }

        // clear loading positions beyond the offset
        Iterator<Map.Entry<Integer, Boolean>> posIterator = loadingPositions.entrySet().iterator();
        while (posIterator.hasNext()) {
            int position = posIterator.next().getKey();
            // using "data position" to compare
            if (adjustPosition(placement, position) >= offset) {
                posIterator.remove();
            }
        }

        lastAdLimit = offset;

        // The placer listener is notified only when a slot was actually removed.
        if (removed) {
            notifyPlacerUpdate();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }

        // Impressions are paused during touch scrolling and flinging and resumed when the list
        // goes idle. The client's scroll listener is called before this happens.
        scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            centralManager.pausePlacementImpressions(placeId);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            centralManager.pausePlacementImpressions(placeId);
        } else {
            centralManager.resumePlacementImpressions(placeId);
        }
    }

    /**
     * A visible position returns its child view. Any other position makes the adapter build a
     * fresh view with no convertView.
     */
    public View getViewAt(final AbsListView view, int position) {
        int first = view.getFirstVisiblePosition();
        int last = first + view.getChildCount() - 1;
        return (position >= first && position <= last) ? view.getChildAt(position - first) :
                view.getAdapter().getView(position, null, view);
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // forward
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // With no visible items there is nothing to scan, and the client has already been notified
        // above.
        if (visibleItemCount == 0) {
            return;
        }

        // find current lastVisibleItem
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            View currentView = getViewAt(view, i);

            if (isAdView(currentView)) {
            }
        }
    }

    /**
     * There is one instance per slot, created in loadAdAt; bindAdView sets its position before
     * each load.
     */
    private class RenderLoadListener extends AdObject.CancellableLoadListener {

        private int position;

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onFinished(final AdObject adObject, HashMap<String, Bitmap> images) {
            final AdSlotHolder slotHolder = slots.get(position);
            // If the slot was cleared or trimmed while the load ran, the loaded ad is released
            // instead of being drawn.
            if (slotHolder == null) {
                // in case the view has recycled meanwhile, release adObject
                CentralManager.getInstance().releaseAd(adObject);
            } else {
                AdRenderer renderer = renderers.get(slotHolder.getViewType());

                final View view = slotHolder.getView();
                final ArrayList<View> clickableViews = new ArrayList<>();
                renderer.renderAdView(view, adObject, clickableViews, images);

                // Registration is delayed by AD_INSERT_DELAY_MS and kept in pendingRenders. When
                // the task runs, it removes its own entry first, so recycleAdView then unregisters
                // the view instead of cancelling the task.
                final BaseViewHolder holder = (BaseViewHolder) view.getTag();
                // register the view after a short delay
                if (holder != null) {
                    Runnable renderTask = new Runnable() {
                        @Override
                        public void run() {
                            pendingRenders.remove(adObject);
                            CentralManager.getInstance().registerView(adObject, (ViewGroup) holder.layoutView, clickableViews);
                        }
                    };
                    pendingRenders.put(adObject, renderTask);
                    mainHandler.postDelayed(renderTask, AD_INSERT_DELAY_MS);
                }

                // notify ad shown
                CentralManager.getInstance().notifyAdShown(adObject);
            }
        }

        @Override
        public void cleanUp(AdObject adObject) {
            CentralManager.getInstance().releaseAd(adObject);
        }
    }

    /**
     * There is one instance per slot. onAdWatched sets its position before loading a replacement
     * ad.
     */
    private class PoolLoadListener extends AdObject.CancellableLoadListener {

        private int position;

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onFinished(AdObject adObject, HashMap<String, Bitmap> images) {
            // keep as pending ad, waiting getAdView()
            AdSlotHolder slotHolder = slots.get(position);
            if (slotHolder == null) {
                // in case the view has recycled meanwhile, release adObject
                CentralManager.getInstance().releaseAd(adObject);
            } else {
                // The ad is held as pending until the next getAdView swaps it in. Another ad is
                // requested to refill the queue, and the placer listener is notified so the client
                // refreshes the list and getAdView runs.
                slotHolder.setPendingAd(adObject);

                // notify of data change
                centralManager.loadAd(placeId);
                notifyPlacerUpdate();
            }
        }

        @Override
        public void cleanUp(AdObject adObject) {
            CentralManager.getInstance().releaseAd(adObject);
        }
    }
}
