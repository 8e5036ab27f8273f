package com.core.adnsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

import junit.framework.Assert;

/**
 * <p>RecyclerView.Adapter implementation for displaying ads along with app content in the RecyclerView.</p>
 * <p/>
 * <p>The RecyclerAdapter will hold an instance of the CentralManager that will in turn load ads for
 * display.</p>
 * <p/>
 * <p>It is the developers responsibility to properly manage the lifecycle state of this object delegating
 * methods from an activity or fragment</p>
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RecyclerAdapter";

    private static final int ZERO_START_OFFSET = 0;
    private static final int DEFAULT_START_POSITION = 3;
    private static final int DEFAULT_REPEAT_INTERVAL = 5;
    private static final int DEFAULT_AD_COUNT = 1;
    private static final int ZERO_INDEX = 0;
    private static final int AD_VIEW_TYPE_OFFSET = 1000000;
    private static final int AD_ATTACH_DELAY_MS = 200;

    private static final AdViewType DEFAULT_AD_VIEW_TYPE = AdViewType.CARD_VIDEO;

    /**
     * The starting position for repeating ads injection
     */
    private int startPosition;
    /**
     * The frequency in which ads will be included with the content
     */
    private int frequency;
    /**
     * The type of ads managed by this RecyclerView
     */
    private final AdViewStyle adViewStyle;
    /**
     * Activity to use to display UI on
     */
    private Activity activity;
    /**
     * Main thread handler.
     */
    private Handler mainHandler;
    /**
     * A live instance of Recycler view that will be used to interact with regular content being displayed
     */
    private RecyclerView.Adapter originalAdapter;
    /**
     * An instance of the CentralManager for managing ad instances and notifications {@link CentralManager}
     */
    private CentralManager centralManager;
    /**
     * Queue holding all available ads ready for display
     */
    private final Queue<AdObject> readyAds;
    /**
     * Rendering providers for ads to be presented with RecyclerView native support ads renderer.
     */
    private final HashMap<AdViewType, RecyclerAdRenderer> adRenderers;
    /**
     * List of AdViews displayed at certain position index in the RecyclerView
     */
    private final TreeMap<Integer, AdSlotHolder> adViews;
    /**
     * List of ad positions displayed
     */
    private final HashMap<AdObject, Integer> adObjectPositions;

    private int firstVisiblePosition;
    private int lastVisiblePosition;

    private final TreeMap<Integer, Boolean> adLoadPending;
    private final HashMap<AdObject, Runnable> pendingRunnables;

    /**
     * Listener for important ad lifecycle events
     */
    private AdPoolListener adListener = null;
    /**
     * String representing placement id for fetching ads.
     */
    private final String placeId;
    /**
     * The activity that rule the RecyclerView has been resumed or not.
     */
    private boolean resumed;
    private boolean scrolling;
    private int lastItemCount;

    private final int initialAdCount = DEFAULT_AD_COUNT;
    private final int initialOffset = ZERO_START_OFFSET;

    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Impressions are paused while the list is moving and resumed once it is idle
            scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                centralManager.pausePlacementImpressions(placeId);
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                centralManager.pausePlacementImpressions(placeId);
            } else {
                centralManager.resumePlacementImpressions(placeId);
            }
        }
    };
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (originalAdapter != null) {
                // Ads are trimmed before the change is forwarded, so getItemCount already reflects
                // any slots removed.
                adjustAdsForCount(originalAdapter.getItemCount());
            }
            RecyclerAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            if (originalAdapter != null) {
                adjustAdsForCount(originalAdapter.getItemCount());
            }
            RecyclerAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            if (originalAdapter != null) {
                adjustAdsForCount(originalAdapter.getItemCount());
            }
            RecyclerAdapter.this.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            if (originalAdapter != null) {
                adjustAdsForCount(originalAdapter.getItemCount());
            }
            RecyclerAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            if (originalAdapter != null) {
                adjustAdsForCount(originalAdapter.getItemCount());
            }
            RecyclerAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            if (originalAdapter != null) {
                adjustAdsForCount(originalAdapter.getItemCount());
            }
            RecyclerAdapter.this.notifyItemMoved(fromPosition, toPosition);
        }
    };

    /**
     * Constructor with required parameters
     *
     * @param activity   Activity to use for UI operations
     * @param rv         RecyclerView in use by app
     * @param adapter    The app's own adapter providing the content
     * @param apiKey     The developers api key to use to contact ad network
     * @param placeName  The placement to fetch ads from
     * @param adInfoType The type of ads to present in RecyclerView
     */
    public RecyclerAdapter(@NonNull final Activity activity, @NonNull final RecyclerView rv,
            @NonNull final RecyclerView.Adapter adapter, @NonNull final String apiKey,
            @NonNull final String placeName, @NonNull final AdViewType adInfoType) {
        this.startPosition = DEFAULT_START_POSITION;
        this.frequency = DEFAULT_REPEAT_INTERVAL;
        this.readyAds = new LinkedList<>();
        this.adRenderers = new HashMap<>();
        this.adViews = new TreeMap<>();
        this.adObjectPositions = new HashMap<>();
        this.adLoadPending = new TreeMap<>();
        this.pendingRunnables = new HashMap<>();
        this.activity = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.originalAdapter = adapter;
        this.recyclerView = rv;
        switch (adInfoType) {
            case CARD:
                this.adViewStyle = AdViewStyle.CARD;
                break;
            case CARD_VIDEO:
                this.adViewStyle = AdViewStyle.CARD_VIDEO;
                break;
            case BANNER:
                this.adViewStyle = AdViewStyle.BANNER;
                break;
            case BANNER_VIDEO:
                this.adViewStyle = AdViewStyle.BANNER_VIDEO;
                break;
            default:
                this.adViewStyle = AdViewStyle.CARD_VIDEO;
                break;
        }
        initRenderers();
        // This replaces a renderer that initRenderers has already added for the same type.
        // setAdRenderer then resets and releases the old one.
        setAdRenderer(createRenderer(adViewStyle), toAdViewType(adViewStyle));

        centralManager = CentralManager.getInstance(activity);
        placeId = centralManager.requestAd(activity, apiKey, placeName, adViewStyle, initialAdCount);
        Logger.debug(TAG, "adInfoType = " + adViewStyle + ", placeId = " + placeId);
        // With a null adapter no listener, observer or scroll listener is attached, and the
        // adapter reports no items.
        if (adapter == null) {
            Logger.error(TAG, "originalAdapter should not be null");
            return;
        }

        centralManager.registerListener(placeId, new CentralManager.CentralManagerListener() {
            @Override
            public void onAdReady(AdObject adObject) {
                Logger.debug(TAG, "onAdReady");
                // Each ready ad is queued. Visible ad slots are then retried, because they may
                // have been laid out before any ad was available.
                readyAds.add(adObject);
                loadVisibleAds();
            }

            @Override
            public void onAdShown(AdObject adObject) {
            }

            @Override
            public void onAdError(AdObject adObject, ErrorMessage errorMessage) {
                Logger.debug(TAG, "onAdError: " + errorMessage);
                if (adListener != null) {
                    adListener.onError(getPositionForAd(adObject), errorMessage);
                }
            }

            @Override
            public void onAdClicked(AdObject adObject) {
                Logger.debug(TAG, "onAdClicked");
                if (adListener != null) {
                    adListener.onAdClicked(getPositionForAd(adObject));
                }
            }

            @Override
            public void onAdFinished(AdObject adObject) {
                Logger.debug(TAG, "onAdFinished");
                if (adListener != null) {
                    adListener.onAdFinished(getPositionForAd(adObject));
                }
            }

            @Override
            public void onAdReleased(AdObject adObject) {
                Logger.debug(TAG, "onAdReleased");
                if (adListener != null) {
                    adListener.onAdReleased(getPositionForAd(adObject));
                }
            }

            @Override
            public boolean onAdWatched(AdObject adObject) {
                Logger.debug(TAG, "onAdWatched");
                boolean res = false;
                if (adListener != null) {
                    res = adListener.onAdWatched(getPositionForAd(adObject));
                }
                // The swap happens only while resumed and only when the host's listener returned
                // true.
                if (res && resumed) {
                    int position = getPositionForAd(adObject);
                    // The next ready ad loads through the slot's AdPositionListener. When it
                    // finishes it becomes the slot's pending ad, and the rebind promotes it.
                    if (hasReadyAd() && centralManager != null) {
                        centralManager.pauseImpression(adObject);
                        AdObject nativeAd = readyAds.poll();
                        AdSlotHolder adSlot = adViews.get(position);
                        if (adListener != null) {
                            adListener.onAdLoaded(position, nativeAd);
                        }
                        adSlot.clearPendingAd();
                        adSlot.getAdObject().cancelLoadResources(activity);
                        AdPositionListener adPositionListener = (AdPositionListener) adSlot
                                .getPoolListener();
                        adPositionListener.setPosition(position);
                        nativeAd.loadResources(activity, adPositionListener);
                    }
                }
                return res;
            }

            @Override
            public void onAdImpressed(AdObject adObject) {
                if (adListener != null) {
                    adListener.onAdImpressed(getPositionForAd(adObject));
                }
            }

            @Override
            public void onVideoPaused(AdObject adObject) {
                Logger.debug(TAG, "onVideoPaused");
            }

            @Override
            public void onVideoStarted(AdObject adObject) {
                Logger.debug(TAG, "onVideoStarted");
            }

            @Override
            public void onVideoFinished(AdObject adObject) {
                Logger.debug(TAG, "onVideoFinished");
            }

            @Override
            public void onVideoError(AdObject adObject) {
                Logger.debug(TAG, "onVideoError");
            }
        });

        adapter.registerAdapterDataObserver(dataObserver);

        this.lastItemCount = adapter.getItemCount();
        this.scrolling = false;
        this.firstVisiblePosition = -1;
        this.lastVisiblePosition = -1;
        rv.addOnScrollListener(scrollListener);
        setTestMode(false);
        // The first load is posted, so it runs after construction returns and the caller can still
        // change settings such as test mode.
        mainHandler.post(new Runnable() {

                             @Override
                             public void run() {
                                 centralManager.loadAd(placeId);
                             }
                         }
        );
    }

    /**
     * Constructor with only required parameters
     *
     * @param activity  Activity to use for UI operations
     * @param rv        RecyclerView in use by app
     * @param adapter   The app's own adapter providing the content
     * @param apiKey    The developers api key to use to contact ad network
     * @param placeName The placement to fetch ads from
     */
    public RecyclerAdapter(@NonNull final Activity activity, @NonNull final RecyclerView rv,
            @NonNull final RecyclerView.Adapter adapter, @NonNull final String apiKey,
            @NonNull final String placeName) {
        this(activity, rv, adapter, apiKey, placeName, DEFAULT_AD_VIEW_TYPE);
    }

    AdViewStyle getAdViewStyle() {
        return adViewStyle;
    }

    /**
     * Method to set the placement in test mode.
     *
     * @param isTest True to put the placement into test mode
     */
    public void setTestMode(boolean isTest) {
        this.centralManager.setTestMode(placeId, isTest);
    }

    /**
     * Method to set the custom listener for RecyclerView-ad integration.
     *
     * @param listener Listener instance
     */
    public void setAdListener(@Nullable final AdPoolListener listener) {
        this.adListener = listener;
    }

    private RecyclerAdRenderer createRenderer(@NonNull AdViewStyle adInfoType) {
        // Banner styles use the banner renderer, everything else the card renderer
        return adInfoType != AdViewStyle.BANNER && adInfoType != AdViewStyle.BANNER_VIDEO
                ? new RecyclerDefaultCardAdRenderer() : new BannerAdRenderer();
    }

    private void initRenderers() {
        setAdRenderer(createRenderer(AdViewStyle.BANNER_VIDEO), AdViewType.BANNER_VIDEO);
        setAdRenderer(createRenderer(AdViewStyle.CARD_VIDEO), AdViewType.CARD_VIDEO);
    }

    /**
     * Method used to set the template for UI of ad display
     *
     * @param adRenderer Renderer used to draw ads of the given type
     * @param adViewType The ad type the renderer is used for
     */
    public void setAdRenderer(@NonNull RecyclerAdRenderer adRenderer, @NonNull AdViewType adViewType) {
        if (adRenderer == null || adViewType == null) {
            return;
        }
        // Replacing a renderer first clears every ad slot, because views drawn by the old renderer
        // will not match the new one.
        if (adRenderers.get(adViewType) != null) {
            reset();
            notifyDataSetChanged();
            adRenderers.get(adViewType).release();
        }
        adRenderers.put(adViewType, adRenderer);
        adRenderer.init(activity);
    }

    private AdViewType toAdViewType(@NonNull AdViewStyle adViewStyle) {
        switch (adViewStyle) {
            case CARD:
                return AdViewType.CARD;
            case BANNER:
                return AdViewType.BANNER;
            case CARD_VIDEO:
                return AdViewType.CARD_VIDEO;
            case BANNER_VIDEO:
                return AdViewType.BANNER_VIDEO;
            default:
                return AdViewType.CARD_VIDEO;
        }
    }

    private int getPositionForAd(AdObject ad) {
        Integer pos = adObjectPositions.get(ad);
        // -1 is reported for ads in the queue that have not yet been placed in a slot.
        if (pos == null) {
            return -1;
        }
        return pos;
    }

    /**
     * Method for modifying the initial item position of the first ad and the
     * repeating ad frequency. A position of 0 means the ad will be the first
     * item within the list, 3 means it will be the 4th.
     *
     * @param startPosition    The position within the original RecyclerView for the first
     *                         ad to show. Must be greater than or equal to 0.
     * @param interval The original RecyclerView item count between ads
     */
    public void setFrequency(final int startPosition, final int interval) {
        // The start position is applied first, so a negative interval throws after the start has
        // already changed.
        setStartPosition(startPosition);
        setRepeatInterval(interval);
    }

    /**
     * Method for modifying the initial item position of the first ad. A position of 3 means the ad
     * will be the 4th item within the list. This value will be set until changed and relative to the
     * parent RecyclerView not counting any additional ads added. If your layout changes as a result
     * of additional ads this will be your responsibility to update.
     *
     * @param position Value of the position within the RecyclerView at which the first AdView
     *                 should show
     */
    private void setStartPosition(final int position) {
        if (position < 0) {
            // Throws without changing the value. The message's "default" is the current value.
            throw new IllegalStateException(
                    "Failed to set starting position: value was negative. The default value "
                            + this.startPosition + " was used instead");
        } else if (position != this.startPosition) {
            // Slots are keyed by adapter position, so all of them are released before the layout
            // changes.
            reset();
            notifyDataSetChanged();
            this.startPosition = position;
        }
    }

    /**
     * Method for modifying the repeat interval for repeating ad placement. A frequency of 5 will result
     * in an ad appearing every 5 items after the previous ad position. This value will be set until changed
     * and relative to the parent RecyclerView not counting any additional ads added. If you layout changes
     * as a result of additional ads this will be your responsibility to update.
     *
     * @param interval Value of how frequently to add AdViews of the relative to the original
     *                 number of items in RecyclerView
     */
    private void setRepeatInterval(final int interval) {
        final int newFrequency = interval == 0 ? -1 : interval + 1;
        if (interval < 0) {
            throw new IllegalStateException("Failed to set frequency: value was negative. The default"
                    + " value " + this.frequency + " was used instead");
        } else if (newFrequency != this.frequency) {
            reset();
            notifyDataSetChanged();
            // The stored frequency is the distance between ad slots in adapter positions, so the
            // ad itself is counted: interval 5 becomes 6. With start 3 that puts ads at 3, 9, 15,
            // leaving 5 content items between them. Interval 0 becomes -1, which means one ad
            // only.
            this.frequency = newFrequency;
        }
    }

    /**
     * Method will determine if a position is currently an ad slot
     *
     * @param position The index to check
     * @return True if the index is an ad, false otherwise.
     */
    public boolean isAdSlot(final int position) {
        if (position < this.startPosition) {
            return false;
        }
        if (this.frequency == -1) {
            // A frequency of -1 (interval 0) marks only the start position as an ad slot.
            return position == this.startPosition;
        }
        // Slots repeat every frequency positions from startPosition. For example, with start 3 and
        // frequency 6, position 15 gives (15 - 3) % 6 == 0, so it is an ad slot.
        return (position - this.startPosition) % this.frequency == 0;
    }

    /**
     * Will set a value to determine if {@link CentralManager} should check for HW Acceleration.
     *
     * @param checkHardwareAccelerated True to enable HW Acc check, false otherwise.
     */
    public void setCheckHardwareAccelerated(final boolean checkHardwareAccelerated) {
        this.centralManager.setPlacementEnabled(placeId, checkHardwareAccelerated);
    }

    /**
     * @param position The index to check
     * @return True if the view has fetched an ad
     */
    public boolean hasAd(final int position) {
        return this.adViews.get(position) != null;
    }

    @Override
    public long getItemId(final int i) {
        if (originalAdapter == null) {
            return 0;
        }
        AdSlotHolder adSlot = adViews.get(i);
        if (adSlot != null) {
            // The id is negated so ad ids are kept apart from non-negative content ids.
            return -System.identityHashCode(adSlot);
        }
        return originalAdapter.getItemId(getOriginalPosition(i));
    }

    @Override
    public int getItemViewType(final int i) {
        if (originalAdapter == null) {
            return 0;
        }
        // Asking for a view type during layout is what requests ads for visible ad slots.
        tryLoadAdAt(i);
        AdSlotHolder adSlot = adViews.get(i);
        if (adSlot != null) {
            int ii = 0;
            // Ad view types are AD_VIEW_TYPE_OFFSET plus the slot type's index in adRenderers
            // iteration order. getAdViewTypeForItemType decodes them by walking the same map in
            // the same order. Adding a renderer type can renumber them, so view types already
            // handed out may stop matching.
            for (AdViewType type : adRenderers.keySet()) {
                ii++;
                if (adSlot.getViewType() != type) {
                    continue;
                }
                return AD_VIEW_TYPE_OFFSET + ii - 1;
            }
            // If the slot's type has no renderer, the item falls back to the content view type.
            return originalAdapter.getItemViewType(getOriginalPosition(i));
        } else {
            return originalAdapter.getItemViewType(getOriginalPosition(i));
        }
    }

    private AdViewType getAdViewTypeForItemType(int type) {
        if (type < AD_VIEW_TYPE_OFFSET) {
            return null;
        }
        int num = AD_VIEW_TYPE_OFFSET - 1;
        for (AdViewType adViewType : adRenderers.keySet()) {
            num++;
            if (num != type) {
                continue;
            }
            return adViewType;
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (isAdView(holder.itemView)) {
            // The holder keeps the adapter position of its slot, set at bind time. It is -1 after
            // cleanup, and cleaning the slot at -1 finds nothing.
            int position = ((RecyclerBaseViewHolder) holder).getOriPosition();
            cleanUpAdView(adViews.get(position));
            ((RecyclerBaseViewHolder) holder).setOriPosition(-1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup group, final int i) {
        if (originalAdapter == null) {
            return null;
        }
        // Content view types must stay below AD_VIEW_TYPE_OFFSET, or they will be taken for ad
        // types.
        if (i < AD_VIEW_TYPE_OFFSET) {
            return originalAdapter.onCreateViewHolder(group, i);
        }
        AdViewType viewType = getAdViewTypeForItemType(i);
        AdBaseSpec spec = new AdBaseSpec();
        View view = adRenderers.get(viewType).createAdView(activity, group, spec);
        // The renderer's createAdView must store the ViewHolder as the view's tag. The holder is
        // read back from there and is also used in cleanup.
        return (RecyclerView.ViewHolder) view.getTag();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        if (originalAdapter == null) {
            return;
        }
        Logger.debug(TAG, "onBindViewHolder: position = " + i);
        if (holder.getItemViewType() < AD_VIEW_TYPE_OFFSET) {
            originalAdapter.onBindViewHolder(holder, getOriginalPosition(i));
        } else {
            RecyclerBaseViewHolder baseViewHolder = (RecyclerBaseViewHolder) holder;

            // Releases any binding the slot still holds from a previous view before it is bound
            // again.
            cleanUpAdView(adViews.get(i));
            AdSlotHolder adSlot = adViews.get(i);
            if (adSlot != null) {
                // A pending ad is one that the swap in onAdWatched has already loaded. The old ad
                // is released and the new one takes its place. Its position entry is stored so the
                // assertion in bindAdView holds.
                if (adSlot.getPendingAd() != null) {
                    cleanUpAdView(adSlot);
                    centralManager.releaseAd(adSlot.getAdObject());
                    adSlot.promotePendingAd();
                    adSlot.clearPendingAd();
                    adObjectPositions.put(adSlot.getAdObject(), i);
                }
                Logger.debug(TAG, "getAdView: nativeAd is not null");
                RecyclerAdRenderer adRenderer = adRenderers.get(adSlot.getViewType());
                if (adRenderer == null) {
                    Logger.error(TAG, "getAdView: Non supported view type = " + adSlot.getViewType());
                    return;
                }
                baseViewHolder.setOriPosition(i);
                bindAdView(i, adSlot, baseViewHolder.itemView, adRenderer);
            }
        }
    }

    private void bindAdView(int position, AdSlotHolder adSlot, View view, RecyclerAdRenderer adRenderer) {
        // The rendering flag makes a second bind a no-op until cleanUpAdView clears it.
        if (adSlot == null || adSlot.isRendering()) {
            return;
        }

        AdObject adObject = adSlot.getAdObject();

        // The assertion fails if adObjectPositions disagrees with the position being bound.
        Assert.assertEquals("The position of AdObject is not equal.", getPositionForAd(adObject),
                position);

        adSlot.setRendering(true);
        adSlot.markTime();
        adSlot.setView(view);
        // Cancels any earlier load for this ad so only the new listener receives the result.
        adObject.cancelLoadResources(activity);

        AdViewRenderListener listener = (AdViewRenderListener) adSlot.getRenderListener();
        listener.setPosition(position);
        // A false return shows the renderer's loading view until the resources finish.
        if (!adObject.loadResources(activity, listener)) {
            adRenderer.loadingAdView(view, adObject);
        }
    }

    private void cleanUpAdView(AdSlotHolder adSlot) {
        if (adSlot == null || !adSlot.isRendering()) {
            return;
        }
        adSlot.setRendering(false);

        AdObject adObject = adSlot.getAdObject();

        // If registration is still waiting in the delayed post, the view was never registered, so
        // the post is cancelled instead of unregistering.
        if (pendingRunnables.get(adObject) != null) {
            mainHandler.removeCallbacks(pendingRunnables.get(adObject));
            pendingRunnables.remove(adObject);
        } else {
            centralManager.unregisterView(adObject);
        }

        Logger.debug(TAG, "cleanUpNativeAdView: gc = " + adSlot.getViewType());
        RecyclerAdRenderer adRenderer = adRenderers.get(adSlot.getViewType());
        if (adRenderer == null) {
            Logger.error(TAG, "cleanUpNativeAdView: Non supported view type = " + adSlot.getViewType());
            adSlot.setView(null);
        } else {
            View adView = adSlot.getView();
            // The view is never null in this state, so an early return leaves the ad's resource
            // load running.
            if (adView == null) {
                Logger.error(TAG, "view is null");
                return;
            }
            adRenderer.cleanAdView(adView, adObject);
            adSlot.setView(null);

            if (adView.getTag() != null) {
                ((RecyclerBaseViewHolder) adView.getTag()).setOriPosition(-1);
            }
            adObject.cancelLoadResources(activity);
        }
    }

    private boolean isAdView(View v) {
        return (v != null && v.getTag() != null && isTagSupported(v.getTag()));
    }

    public boolean isTagSupported(@NonNull final Object tag) {
        return (tag instanceof RecyclerBaseViewHolder);
    }

    @Override
    public int getItemCount() {
        // Total items are the content count plus the slots that actually hold an ad.
        return originalAdapter == null ? 0 : originalAdapter.getItemCount() + adViews.size();
    }

    private boolean tryLoadAdAt(int position) {
        boolean res = false;
        if (isAdSlot(position) && adViews.get(position) == null) {
            res = requestAdAt(position);
        }

        return res;
    }

    private boolean hasReadyAd() {
        return !readyAds.isEmpty();
    }

    private boolean requestAdAt(final int position) {
        boolean hasLoaded = false;
        if (!readyAds.isEmpty()) {
            hasLoaded = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs again when the post executes. The slot may already be filled
                    // by an earlier post for the same position, or the queue may be empty by now.
                    if (adViews.get(position) != null || readyAds.isEmpty()) {
                        return;
                    }
                    AdObject adObject = readyAds.poll();
                    AdSlotHolder adSlot = new AdSlotHolder(adObject, adViewStyle, new AdViewRenderListener(),
                            new AdPositionListener());
                    adViews.put(position, adSlot);
                    adObjectPositions.put(adSlot.getAdObject(), position);
                    // false means the ad request for this position has been met, so a later
                    // tryLoadAdAt may request again.
                    adLoadPending.put(position, false);
                    // The slot is added to adViews before the notify, so getItemCount already
                    // includes the new item.
                    notifyItemInserted(position);
                    if (adListener != null) {
                        adListener.onAdLoaded(getPositionForAd(adSlot.getAdObject()), adSlot.getAdObject());
                    }
                }
            });
        }
        // true means an ad load for this position is already outstanding. This prevents a loadAd
        // call on every getItemViewType for the same slot.
        if (!adLoadPending.containsKey(position) || !adLoadPending.get(position)) {
            adLoadPending.put(position, true);
            centralManager.loadAd(placeId);
        }
        return hasLoaded;
    }

    private void updateVisibleRange() {
        int first = Integer.MAX_VALUE;
        int last = Integer.MIN_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int childPosition = recyclerView.getChildAdapterPosition(child);
            if (childPosition >= 0) {
                if (childPosition < first) {
                    first = childPosition;
                }
                if (childPosition > last) {
                    last = childPosition;
                }
            }
        }
        // -1 means no attached child has an adapter position. The loop in loadVisibleAds then does
        // nothing.
        firstVisiblePosition = first == Integer.MAX_VALUE ? -1 : first;
        lastVisiblePosition = last == Integer.MIN_VALUE ? -1 : last;
    }

    private void loadVisibleAds() {
        updateVisibleRange();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; ++i) {
            if (i >= 0) {
                tryLoadAdAt(i);
            }
        }
    }

    /**
     * Method to map a position of this adapter to the position in the original adapter by
     * subtracting the number of AdViews placed before it.
     *
     * @param position The position within this adapter, including injected ads
     * @return The corresponding position within the original RecyclerView adapter
     */

    public int getOriginalPosition(final int position) {
        int normalized = position;
        if (!adViews.isEmpty() && normalized >= startPosition) {
            // Each placed ad below this position shifts content down by one. With ads at 3 and 9,
            // position 10 has two ads before it and maps to content position 8. Slots that qualify
            // but hold no ad yet do not count.
            normalized -= adViews.subMap(0, normalized).size();
        }
        return normalized;
    }

    /**
     * Method to notify adapter that the hosting activity has resumed; impressions of displayed ads
     * are resumed.
     */
    public void onResume() {
        resumed = true;
        // Impressions resume for every placed ad, including ones that are off screen.
        if (centralManager != null) {
            for (Map.Entry<Integer, AdSlotHolder> entry : adViews.entrySet()) {
                centralManager.resumeImpression(entry.getValue().getAdObject());
            }
        }
    }

    /**
     * Method to notify adapter that the hosting activity has paused; impressions of displayed ads
     * are paused.
     */
    public void onPause() {
        resumed = false;
        if (centralManager != null) {
            for (Map.Entry<Integer, AdSlotHolder> entry : adViews.entrySet()) {
                centralManager.pauseImpression(entry.getValue().getAdObject());
            }
        }
    }

    /**
     * Method to notify the adapter to release any and all resources in use by this adapter.
     */
    public void onDestroy() {
        // Runs before centralManager is cleared, because reset releases ads through it.
        reset();

        if (originalAdapter != null) {
            originalAdapter.unregisterAdapterDataObserver(dataObserver);
            originalAdapter = null;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }

        readyAds.clear();
        adListener = null;
        for (AdViewType viewType : adRenderers.keySet()) {
            adRenderers.get(viewType).release();
        }
        if (centralManager != null) {
            centralManager.releaseResources(placeId);
            centralManager = null;
        }
        if (mainHandler != null) {
            // Also drops pending delayed view registrations and ad insertions that have not yet
            // run.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        activity = null;
        System.gc();
    }

    public void reset() {
        for (Map.Entry<Integer, AdSlotHolder> entry : adViews.entrySet()) {
            AdSlotHolder adSlot = entry.getValue();
            cleanUpAdView(adSlot);
            if (adSlot != null) {
                centralManager.releaseAd(adSlot.getAdObject());
                // Cancels the listeners so loads that finish later do not act on a slot that has
                // been cleared.
                adSlot.getRenderListener().cancel();
                adSlot.getPoolListener().cancel();
            }
        }
        // Nothing is notified here. Callers that change the layout call notifyDataSetChanged
        // themselves.
        adViews.clear();
        adObjectPositions.clear();
        adLoadPending.clear();
        pendingRunnables.clear();
    }

    public int getOriginalPosition(TreeMap<Integer, Boolean> map, final int position) {
        int normalized = position;
        if (!adViews.isEmpty() && normalized >= startPosition) {
            // Counts the keys of the given map below the position, not the keys of adViews.
            normalized -= map.subMap(0, normalized).size();
        }
        return normalized;
    }

    private void adjustAdsForCount(int size) {
        // Runs only when the content count changes, so range-changed events with an unchanged
        // count keep every ad.
        if (lastItemCount != size) {
            // A snapshot of the ad positions is taken before any removal. This keeps original
            // positions computed against the old layout while adViews shrinks during the loop.
            TreeMap<Integer, Boolean> oldMap = new TreeMap<>();
            for (Integer position : adViews.keySet()) {
                oldMap.put(position, true);
            }
            for (Iterator<Map.Entry<Integer, AdSlotHolder>> iterator = adViews
                    .entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, AdSlotHolder> entry = iterator.next();
                // Drops ads whose content position is past the new content count. For a count of 5
                // with ads at 3 and 9, slot 9 maps to 8 and is removed, while slot 3 stays.
                if (getOriginalPosition(oldMap, entry.getKey()) >= size) {
                    AdSlotHolder adSlot = entry.getValue();
                    cleanUpAdView(adSlot);
                    if (adSlot != null) {
                        centralManager.releaseAd(adSlot.getAdObject());
                        adSlot.getRenderListener().cancel();
                        adSlot.getPoolListener().cancel();
                    }
                    iterator.remove();
                }
            }
            for (Iterator<Map.Entry<AdObject, Integer>> iterator = adObjectPositions
                    .entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<AdObject, Integer> entry = iterator.next();
                if (getOriginalPosition(oldMap, entry.getValue()) >= size) {
                    iterator.remove();
                }
            }
            for (Iterator<Map.Entry<Integer, Boolean>> iterator = adLoadPending
                    .entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                if (getOriginalPosition(oldMap, entry.getKey()) >= size) {
                    iterator.remove();
                }
            }

            lastItemCount = size;
        }
    }

    private class AdViewRenderListener extends AdObject.CancellableLoadListener {
        private int position;

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onFinished(final AdObject result, HashMap<String, Bitmap> map) {
            AdSlotHolder adSlot = adViews.get(position);
            // The slot was removed before loading finished, so the result is released.
            if (adSlot == null) {
                CentralManager.getInstance().releaseAd(result);
                return;
            }
            RecyclerAdRenderer adRenderer = adRenderers.get(adSlot.getViewType());
            View adView = adSlot.getView();
            final ArrayList<View> nonAdViews = new ArrayList<>();
            adRenderer.renderAdView(adView, result, nonAdViews, map);
            final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) adView.getTag();

            if (holder != null) {
                // Register the rendered view with a short delay so the layout can settle first
                Runnable post = new Runnable() {
                    @Override
                    public void run() {
                        pendingRunnables.remove(result);
                        CentralManager.getInstance().registerView(result, (ViewGroup) holder.itemView, nonAdViews);
                    }
                };
                // The post is recorded so cleanUpAdView and onDestroy can cancel it before it
                // runs.
                pendingRunnables.put(result, post);
                mainHandler.postDelayed(post, AD_ATTACH_DELAY_MS);
            }
            // Called for every rendered ad, even when the view has no holder tag and is therefore
            // never registered.
            CentralManager.getInstance().notifyAdShown(result);
        }

        @Override
        public void cleanUp(AdObject object) {
            CentralManager.getInstance().releaseAd(object);
        }
    }

    private class AdPositionListener extends AdObject.CancellableLoadListener {
        private int position;

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onFinished(AdObject result, HashMap<String, Bitmap> map) {
            // The slot was removed before loading finished, so the result is released.
            AdSlotHolder adSlot = adViews.get(position);
            if (adSlot == null) {
                CentralManager.getInstance().releaseAd(result);
            } else {
                // A new load is requested to refill the queue. The item change forces
                // onBindViewHolder, which promotes the pending ad.
                adSlot.setPendingAd(result);
                centralManager.loadAd(placeId);
                notifyItemChanged(position);
            }
        }

        @Override
        public void cleanUp(AdObject object) {
            CentralManager.getInstance().releaseAd(object);
        }
    }
}
