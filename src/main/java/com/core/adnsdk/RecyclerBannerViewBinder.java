package com.core.adnsdk;

/**
 * Maps the layout and view IDs of a recycler banner ad to the corresponding Views within the template.
 */
public class RecyclerBannerViewBinder {
    /**
     * ID of the layout resource.
     */
    public final int layoutId;

    /**
     * ID of the loading image.
     */
    public final int loadingId;

    /**
     * ID of the ImageView used to display the banner image.
     */
    public final int mainImageId;

    /**
     * ID of the video player view.
     */
    public final int videoPlayerId;

    /**
     * Ids that were never set on the builder stay 0.
     */
    private RecyclerBannerViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        loadingId = builder.loadingId;
        mainImageId = builder.mainImageId;
        videoPlayerId = builder.videoPlayerId;
    }

    public static final class Builder {
        private int loadingId;
        private int mainImageId;
        private int videoPlayerId;
        /**
         * The layout id is the only required value and is fixed by the constructor; the other ids
         * are optional.
         */
        private final int layoutId;

        public Builder(int layout) {
            layoutId = layout;
        }

        public final Builder loadingId(int id) {
            loadingId = id;
            return this;
        }

        public final Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public final Builder videoPlayerId(int id) {
            videoPlayerId = id;
            return this;
        }

        /**
         * Copies the builder's current values, so the builder can be changed and built again
         * without affecting earlier binders.
         */
        public RecyclerBannerViewBinder build() {
            return new RecyclerBannerViewBinder(this);
        }
    }
}
