package com.core.adnsdk;

/**
 * <p>
 * Binder for holding views inside of an banner layout.
 * <p>
 * Example:
 * <pre>
 * {@code
 * BannerViewBinder binder = new BannerViewBinder.Builder(R.layout.native_ad_view)
 * .loadingId(R.id.native_loading)
 * .mainImageId(R.id.native_main_image)
 * .videoPlayerId(R.id.native_video_player)
 * .build();
 * }
 * </pre>
 * <p>
 * Must use {@link Builder} to build an ViewBinder.
 */
public class BannerViewBinder {
    /**
     * Each id left unset on the Builder stays 0.
     */
    public final int loadingId;

    public final int mainImageId;

    public final int videoPlayerId;

    public final int layoutId;

    /**
     * Copies the builder's values, so later builder calls do not change a built binder.
     */
    private BannerViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        loadingId = builder.loadingId;
        mainImageId = builder.mainImageId;
        videoPlayerId = builder.videoPlayerId;
    }

    /**
     * Builder an Builder instance to build native view.
     */
    public static final class Builder {
        /**
         * Required and fixed at construction. The other ids are optional.
         */
        private final int layoutId;

        private int loadingId;

        private int mainImageId;

        private int videoPlayerId;

        /**
         * Instantiates an {@code Builder}.
         *
         * @param layoutId Layout resource id for the ad.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * @param loadingId Id of the loading ad image.
         * @return An Builder
         */
        public final Builder loadingId(int loadingId) {
            this.loadingId = loadingId;
            return this;
        }

        /**
         * @param mainImageId Id of the main ad image.
         * @return An Builder
         */
        public final Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        /**
         * ID used for video view.
         *
         * @param videoPlayerId ID of the player.
         * @return An Builder.
         */
        public final Builder videoPlayerId(int videoPlayerId) {
            this.videoPlayerId = videoPlayerId;
            return this;
        }

        /**
         * Build the Builder instance.
         *
         * @return the Builder instance.
         */
        public BannerViewBinder build() {
            // Can be called more than once. Each call returns an independent snapshot of the
            // current values.
            return new BannerViewBinder(this);
        }
    }
}
