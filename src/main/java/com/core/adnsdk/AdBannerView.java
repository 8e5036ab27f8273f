/*
 * Banner ad view that picks a static or video banner view type at construction and hands it, with
 * the key and placement name, to the AdView superclass; without a type it uses BANNER_VIDEO.
 */
package com.core.adnsdk;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Banner placement, static or video by its AdBannerType.
 */
public class AdBannerView extends AdView {

    /**
     * Used both by the three-argument constructor and as the fallback in toViewType.
     */
    private static final AdViewType DEFAULT_VIEW_TYPE = AdViewType.BANNER_VIDEO;

    public AdBannerView(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName) {
        super(context, apiKey, placeName, DEFAULT_VIEW_TYPE);
    }

    public AdBannerView(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName, @NonNull AdBannerType type) {
        super(context, apiKey, placeName, toViewType(type));
    }

    /**
     * BANNER gives the static banner view type; every other input gives BANNER_VIDEO.
     */
    private static AdViewType toViewType(AdBannerType type) {
        return type == AdBannerType.BANNER ? AdViewType.BANNER : DEFAULT_VIEW_TYPE;
    }

    /**
     * These rotation and reload overrides only pass through to AdView and add no behavior of their
     * own.
     */
    @Override
    public void setRotationTimeUnit(TimeUnit unit) {
        super.setRotationTimeUnit(unit);
    }

    @Override
    public TimeUnit getRotationTimeUnit() {
        return super.getRotationTimeUnit();
    }

    @Override
    public void setRotation(boolean isRotation) {
        super.setRotation(isRotation);
    }

    @Override
    public boolean isRotation() {
        return super.isRotation();
    }

    @Override
    public void setReloadAd(boolean reload) {
        super.setReloadAd(reload);
    }

    @Override
    public boolean isReloadAd() {
        return super.isReloadAd();
    }
}
