/*
 * Holds a card's layout resource id and the ids of the views inside it, fixed at build time
 * through the nested Builder. Only the layout id is required, passed to the Builder constructor.
 * Every other id stays at the int default 0 unless its setter is called. RecyclerCardViewHolder
 * looks up each id in the inflated layout to find the views a renderer fills.
 */
package com.core.adnsdk;

public class RecyclerCardViewBinder {
    public final int layoutId;
    public final int loadingId;
    public final int titleId;
    public final int subTitleId;
    public final int descriptionId;
    public final int videoPlayerId;
    public final int iconImageId;
    public final int mainImageId;
    public final int callToActionId;
    public final int countDownId;
    public final int expandLayoutId;
    public final int expandId;

    /**
     * Copies each builder value into a final field, so later changes to the builder do not reach a
     * binder that is already built.
     */
    private RecyclerCardViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.loadingId = builder.loadingId;
        this.titleId = builder.titleId;
        this.subTitleId = builder.subTitleId;
        this.descriptionId = builder.descriptionId;
        this.videoPlayerId = builder.videoPlayerId;
        this.iconImageId = builder.iconImageId;
        this.mainImageId = builder.mainImageId;
        this.callToActionId = builder.callToActionId;
        this.countDownId = builder.countDownId;
        this.expandLayoutId = builder.expandLayoutId;
        this.expandId = builder.expandId;
    }

    /**
     * Collects ids through chained setters that each return this; build can be called more than
     * once to make independent binders from the current values.
     */
    public static final class Builder {
        private final int layoutId;

        private int loadingId;

        private int titleId;
        private int subTitleId;
        private int videoPlayerId;
        private int descriptionId;
        private int iconImageId;
        private int mainImageId;
        private int callToActionId;
        private int countDownId;
        private int expandLayoutId;
        private int expandId;

        /**
         * The viewId parameter becomes the layout to inflate, not a view inside it.
         */
        public Builder(int viewId) {
            layoutId = viewId;
        }


        /**
         * The loading id is the one lookup the holder tests for null first; when it finds nothing,
         * the renderer adds a placeholder image instead.
         */
        public final Builder loadingId(int loadingId) {
            this.loadingId = loadingId;
            return this;
        }



        public final Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public final Builder subTitleId(int subTitleId) {
            this.subTitleId = subTitleId;
            return this;
        }

        public final Builder descriptionId(int descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public final Builder videoPlayerId(int videoPlayerId) {
            this.videoPlayerId = videoPlayerId;
            return this;
        }

        public final Builder iconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        public final Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public final Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public final Builder countDownId(int countDownId) {
            this.countDownId = countDownId;
            return this;
        }

        public final Builder expandLayoutId(int expandLayoutId) {
            this.expandLayoutId = expandLayoutId;
            return this;
        }

        public final Builder expandId(int expandId) {
            this.expandId = expandId;
            return this;
        }


        public RecyclerCardViewBinder build() {
            return new RecyclerCardViewBinder(this);
        }
    }
}
