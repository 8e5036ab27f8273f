package com.core.adnsdk;

import android.app.Activity;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Adapter for native ads. Use this with ListView; it wraps the original adapter
 * and inserts ads between its items.
 */
public class NativeAdAdapter extends BaseAdapter  {

    private final Adapter originalAdapter;
    private final ListView listView;
    private final NativeAdPlacer adManager;

    private static final String logTag = "NativeAdAdapter";
    private static final AdViewType defaultAdViewType = AdViewType.CARD_VIDEO;

    /**
     * Constructor.
     *
     * @param activity        The containing {@link Activity}.
     * @param listView        The {@link ListView} for the adapter.
     * @param originalAdapter The original {@link Adapter} to decorate with ads.
     * @param apiKey          The API key used to request ads.
     * @param placeName       The name of the ad placement.
     * @param adViewType      The type of ad view to show.
     */
    public NativeAdAdapter(@NonNull Activity activity,
                           @NonNull ListView listView,
                           @NonNull Adapter originalAdapter,
                           @NonNull String apiKey,
                           @NonNull String placeName,
                           @NonNull AdViewType adViewType) {
        this.listView = listView;
        this.originalAdapter = originalAdapter;
        // The placer is created before the null check, so the setters and lifecycle methods still
        // work when originalAdapter is null.
        adManager = new NativeAdPlacer(activity, listView, apiKey, placeName, adViewType);

        if (originalAdapter == null) Logger.error(logTag, "originalAdapter should not be null");
        else {
            // The observer stays registered until onDestroy; until then the wrapped adapter keeps
            // a reference to this adapter.
            originalAdapter.registerDataSetObserver(dataSetObserver);

            adManager.setPlacerListener(new AdPlacerListener() {
                @Override
                public void onPlacerChanged() {
                    Logger.debug(logTag, "NativeAdListener onAdLoaded");
                    notifyDataSetChanged();
                }

                @Override
                public void onPlacerCleared() {
                    notifyDataSetChanged();
                }
            });

            // Seeds the placer with the current data count; dataSetObserver updates it on every
            // later change.
            adManager.setScrollOffset(originalAdapter.getCount());
        }
    }

    public NativeAdAdapter(@NonNull Activity activity,
                           @NonNull ListView listView,
                           @NonNull Adapter originalAdapter,
                           @NonNull String apiKey,
                           @NonNull String placeName) {
        this(activity, listView, originalAdapter, apiKey, placeName, defaultAdViewType);
    }

    /**
     * Sets test mode.
     *
     * @param enable True if set test mode.
     */
    public void setTestMode(boolean enable) {
        adManager.setPlacementEnabled(enable);
    }

    /**
     * Set an ad pool listener on the NativeAdAdapter.
     */
    public void setAdListener(@Nullable AdPoolListener l) {
        adManager.setAdPoolListener(l);
    }

    /**
     * Register a {@link AdRenderer} to be used for the given ad view type.
     *
     * @param adRenderer  the {@link AdRenderer} to register.
     * @param viewOrient  the ad view type
     */
    public void setAdRenderer(@NonNull AdRenderer adRenderer, @NonNull AdViewType viewOrient) {
        adManager.registerRenderer(adRenderer, viewOrient);
    }

    /**
     * Set ads position and distance
     * @param startPosition start position
     * @param frequency     distance between two ads
     */
    public void setFrequency(int startPosition, int frequency) {
        adManager.setStartPosition(startPosition);
        adManager.setFrequency(frequency);
    }

    /**
     * Same as ListView.setRecyclerListener(RecyclerListener)
     * @param recyclerListener set a AbsListView.RecyclerListener to listen to ListView
     */
    public void setRecyclerListener(AbsListView.RecyclerListener recyclerListener) {
        adManager.setRecyclerListener(recyclerListener);
    }

    /**
     * Same as ListView.setOnScrollListener(OnScrollListener)
     * @param scrollListener AbsListView.OnScrollListener
     */
    public void setOnScrollListener(@Nullable AbsListView.OnScrollListener scrollListener) {
        adManager.setScrollListener(scrollListener);
    }

    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener itemClickListener) {
        adManager.setItemClickListener(itemClickListener);
    }


    public boolean isAdSlot(int position) {
        return adManager.isAdPosition(position);
    }

    public void setCheckHardwareAccelerated(boolean checkHardwareAccelerated) {
        adManager.setPlacementVisible(checkHardwareAccelerated);
    }

    /**
     * Returns true if there is an ad at the given position.
     */
    public boolean hasAd(int position) {
        return adManager.hasAdAt(position);
    }

    /**
     * Converts a position in this adapter to the index in the original adapter.
     */
    public int getOriginalPosition(int position) {
        return adManager.toDataPosition(position);
    }

    // Adapter.

    @Override
    public int getCount() {
        if (originalAdapter == null) return 0;
        return adManager.getItemCountWithAds(originalAdapter.getCount());
    }

    @Override
    public Object getItem(int position) {
        if (originalAdapter == null) return null;
        Object slot = adManager.getSlot(position);
        // A non-null slot marks an ad row; other positions are mapped through toDataPosition
        // before reaching the wrapped adapter.
        return slot != null ? slot : originalAdapter.getItem(adManager.toDataPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (originalAdapter == null) return 0;
        Object slot = adManager.getSlot(position);
        // Ad rows use the negated identity hash of their slot object, so the id stays the same for
        // as long as that object is kept.
        return slot != null ? -System.identityHashCode(slot)
                : originalAdapter.getItemId(adManager.toDataPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (originalAdapter == null) return null;
        // A non-null view marks an ad row. Both branches get the same convertView, so recycling
        // depends on getItemViewType returning matching types.
        View adView = adManager.getAdView(position, convertView, parent);
        return adView != null ? adView : originalAdapter.getView(adManager.toDataPosition(position),
                convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        if (originalAdapter == null) return 0;
        // 0 marks a content row. Ad type indexes 1..n are placed after the wrapped adapter's
        // types: with 2 wrapped types, index 1 becomes 2 and index 2 becomes 3.
        int adViewType = adManager.getViewTypeIndex(position);
        return adViewType != 0
                ? adViewType - 1 + originalAdapter.getViewTypeCount()
                : originalAdapter.getItemViewType(adManager.toDataPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to be below this count. With no wrapped
        // adapter, one type covers the empty list.
        return originalAdapter == null
                ? 1 : originalAdapter.getViewTypeCount() + adManager.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        // && binds before ||, so this is true when there is no wrapped adapter, or when both the
        // wrapped adapter and the placer are empty.
        return originalAdapter == null || originalAdapter.isEmpty() && adManager.isEmpty();
    }

    @Override
    public boolean hasStableIds() {
        return originalAdapter != null && originalAdapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Ads do not affect the result; a wrapped Adapter that is not a ListAdapter reports false.
        return originalAdapter == null
                || originalAdapter instanceof ListAdapter
                && ((ListAdapter) originalAdapter).areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        // Ad slots are always enabled. Content rows follow the wrapped ListAdapter, and are
        // disabled if it is not one.
        return originalAdapter == null
                || isAdSlot(position)
                || originalAdapter instanceof ListAdapter
                && ((ListAdapter) originalAdapter).isEnabled(adManager.toDataPosition(position));
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (originalAdapter != null) {
                Logger.debug(logTag, "mOriginalAdapter onChanged: "
                        + originalAdapter.getCount());
                // The offset is refreshed before notifyDataSetChanged, so the ListView re-queries
                // against the new ad layout.
                adManager.setScrollOffset(originalAdapter.getCount());
            }

            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void onResume() {
        adManager.onResume();
    }

    public void onPause() {
        adManager.onPause();
    }

    public void onDestroy() {
        // Call once when the owner is destroyed; the observer is removed before the placer is
        // destroyed.
        if (originalAdapter != null)
            originalAdapter.unregisterDataSetObserver(dataSetObserver);
        if (adManager != null)
            adManager.destroy();
    }
}
