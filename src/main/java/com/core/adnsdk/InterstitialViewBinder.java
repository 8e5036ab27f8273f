package com.core.adnsdk;

/**
 * Interstitial view binder
 */
public class InterstitialViewBinder {
    public final int layoutId;
    public final int loadingId;
    public final int titleId;
    public final int subTitleId;
    public final int descriptionId;
    public final int videoPlayerId;
    public final int mainImageId;
    public final int iconImageId;
    public final int callToActionId;
    public final int countDownId;

    private InterstitialViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        loadingId = builder.loadingId;
        titleId = builder.titleId;
        subTitleId = builder.subTitleId;
        descriptionId = builder.descriptionId;
        videoPlayerId = builder.videoPlayerId;
        iconImageId = builder.iconImageId;
        mainImageId = builder.mainImageId;
        callToActionId = builder.callToActionId;
        countDownId = builder.countDownId;
    }

    public static final class Builder {
        private final int layoutId;
        private int loadingId;
        private int titleId;
        private int subTitleId;
        private int descriptionId;
        private int videoPlayerId;
        private int iconImageId;
        private int mainImageId;
        private int callToActionId;
        private int countDownId;

        /**
         * Builder
         * @param layoutId layout id
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Loading Id
         * @param viewId id
         * @return Builder
         */
        public final Builder loadingId(final int viewId) {
            loadingId = viewId;
            return this;
        }

        /**
         * Title Id
         * @param viewId id
         * @return Builder
         */
        public final Builder titleId(final int viewId) {
            titleId = viewId;
            return this;
        }

        /**
         * SubTitle Id
         * @param viewId id
         * @return Builder
         */
        public final Builder subTitleId(final int viewId) {
            subTitleId = viewId;
            return this;
        }

        /**
         * Description Id
         * @param viewId id
         * @return Builder
         */
        public final Builder descriptionId(final int viewId) {
            descriptionId = viewId;
            return this;
        }

        /**
         * VideoPlayer Id
         * @param viewId id
         * @return Builder
         */
        public final Builder videoPlayerId(final int viewId) {
            videoPlayerId = viewId;
            return this;
        }

        /**
         * IconImage Id
         * @param viewId id
         * @return Builder
         */
        public final Builder iconImageId(final int viewId) {
            iconImageId = viewId;
            return this;
        }

        /**
         * MainImage Id
         * @param viewId id
         * @return Builder
         */
        public final Builder mainImageId(final int viewId) {
            mainImageId = viewId;
            return this;
        }

        /**
         * CallToAction Id
         * @param viewId id
         * @return Builder
         */
        public final Builder callToActionId(final int viewId) {
            callToActionId = viewId;
            return this;
        }

        /**
         * CountDown Id
         * @param viewId id
         * @return Builder
         */
        public final Builder countDownId(final int viewId) {
            countDownId = viewId;
            return this;
        }

        /**
         * Build ViewBinder
         * @return InterstitialViewBinder
         */
        public InterstitialViewBinder build() {
            return new InterstitialViewBinder(this);
        }
    }
}
