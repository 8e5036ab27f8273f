/*
 * Card ad view that maps an AdCardType to a static or video card view type and passes it to
 * AdView; the three-argument constructor uses CARD_VIDEO.
 */
package com.core.adnsdk;

import android.content.Context;
import android.support.annotation.NonNull;

public class AdCardView extends AdView {

    /**
     * Also the fallback for any AdCardType other than CARD.
     */
    private static final AdViewType DEFAULT_VIEW_TYPE = AdViewType.CARD_VIDEO;

    public AdCardView(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName) {
        super(context, apiKey, placeName, DEFAULT_VIEW_TYPE);
    }

    public AdCardView(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName, @NonNull AdCardType type) {
        super(context, apiKey, placeName, toViewType(type));
    }

    /**
     * CARD gives the static card view type; every other input gives CARD_VIDEO.
     */
    private static AdViewType toViewType(AdCardType type) {
        return type == AdCardType.CARD ? AdViewType.CARD : DEFAULT_VIEW_TYPE;
    }

    /**
     * Pass-through overrides; reload behavior lives entirely in AdView.
     */
    @Override
    public void setReloadAd(boolean reload) {
        super.setReloadAd(reload);
    }

    @Override
    public boolean isReloadAd() {
        return super.isReloadAd();
    }
}
