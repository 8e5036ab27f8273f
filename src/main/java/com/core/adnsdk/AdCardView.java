package com.core.adnsdk;

import android.content.Context;
import android.support.annotation.NonNull;

public class AdCardView extends AdView {

    private static final AdViewType DEFAULT_VIEW_TYPE = AdViewType.CARD_VIDEO;

    public AdCardView(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName) {
        super(context, apiKey, placeName, DEFAULT_VIEW_TYPE);
    }

    public AdCardView(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName, @NonNull AdCardType type) {
        super(context, apiKey, placeName, toViewType(type));
    }

    /**
     * Every input gives CARD_VIDEO, CARD included, so static cards use the video view type.
     */
    private static AdViewType toViewType(AdCardType type) {
        return type != AdCardType.CARD && type != AdCardType.CARD_VIDEO ? DEFAULT_VIEW_TYPE : AdViewType.CARD_VIDEO;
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
