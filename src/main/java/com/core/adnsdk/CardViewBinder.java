package com.core.adnsdk;

/**
 * Fixed set of layout view IDs for a card ad. Instances are made only through Builder.
 */
public class CardViewBinder {

    final public int layoutId;
    final public int loadingId;
    final public int titleId;
    final public int subTitleId;
    final public int descriptionId;
    final public int videoPlayerId;
    final public int iconImageId;
    final public int mainImageId;
    final public int callToActionId;
    final public int countDownId;
    final public int expandLayoutId;
    final public int expandId;

    private CardViewBinder(Builder builder) {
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
        expandLayoutId = builder.expandLayoutId;
        expandId = builder.expandId;
    }

    /**
     * Setters return this so calls can be chained. build() copies the current values, so later
     * setter calls do not change a binder already built.
     */
    public static final class Builder {
        private final int layoutId;
        /**
         * Any ID left unset keeps Java's default of 0, and the view holders pass that 0 to
         * findViewById as is.
         */
        private int loadingId;
        private int titleId;
        private int subTitleId;
        private int descriptionId;
        private int videoPlayerId;
        private int iconImageId;
        private int mainImageId;
        private int callToActionId;
        private int countDownId;
        private int expandLayoutId;
        private int expandId;


        /**
         * Constructor takes only layout ID because it's the only thing that is required in
         * order to create a binder. Everything else is optional.
         */
        public Builder(int currentLayoutId) {
            // The layout ID is final and can only be given here.
            layoutId = currentLayoutId;
        }

        /**
         * Sets loading imageView layout view id.
         */
        public final Builder loadingId(int currentLoadingId) {
            loadingId = currentLoadingId;
            return this;
        }

        /**
         * Sets title view layout view id.
         */
        public final Builder titleId(int currentTitleId) {
            titleId = currentTitleId;
            return this;
        }

        /**
         * Sets subTitle view layout view id.
         */
        public final Builder subTitleId(int currentSubTitleId) {
            subTitleId = currentSubTitleId;
            return this;
        }

        /**
         * Sets description view layout view id.
         */

        public final Builder descriptionId(int currentDescriptionId) {
            descriptionId = currentDescriptionId;
            return this;
        }

        /**
         * Sets video view layout view id.
         */
        public final Builder videoPlayerId(int currentVideoPlayerId) {
            this.videoPlayerId = currentVideoPlayerId;
            return this;
        }

        /**
         * Sets iconImage view layout view id.
         */
        public final Builder iconImageId(int currentIconImageId) {
            iconImageId = currentIconImageId;
            return this;
        }
        /**
         * Sets mainImage view layout view id.
         */
        public final Builder mainImageId(int currentMainImageId) {
            mainImageId = currentMainImageId;
            return this;
        }
        /**
         * Sets callToAction view layout view id.
         */
        public final Builder callToActionId(int currentCallToActionId) {
            callToActionId = currentCallToActionId;
            return this;
        }
        /**
         * Sets countDown view layout view id.
         */
        public final Builder countDownId(int currentCountDownId) {
            this.countDownId = currentCountDownId;
            return this;
        }
        /**
         * Sets expandLayout view layout view id.
         */
        public final Builder expandLayoutId(int currentExpandLayoutId) {
            this.expandLayoutId = currentExpandLayoutId;
            return this;
        }
        /**
         * Sets expand view layout view id.
         */
        public final Builder expandId(int currentExpandId) {
            expandId = currentExpandId;
            return this;
        }

        /**
         * This method returns the built {@code CardViewBinder}.
         */
        public CardViewBinder build() {
            // Each call returns a new binder, so one builder can produce several binders.
            return new CardViewBinder(this);
        }
    }
}
