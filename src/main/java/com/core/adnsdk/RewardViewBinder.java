/*
 * Holds the layout id and the view ids of a reward ad layout, set once through Builder and read by
 * RewardViewHolder.bind to find each view. The fields are final, so a built binder cannot change
 * afterwards.
 */
package com.core.adnsdk;

/**
 * Reward view binder: the ids of the reward layout's views.
 */
public class RewardViewBinder {
    public final int layoutId;
    public final int mainImageId;
    public final int videoPlayerId;
    public final int countDownId;

    private RewardViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        videoPlayerId = builder.videoPlayerId;
        countDownId = builder.countDownId;
    }

    public static final class Builder {
        private final int layoutId;
        /**
         * The view ids are optional; any id the caller never sets stays 0.
         */
        private int mainImageId;
        private int videoPlayerId;
        private int countDownId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public final Builder mainImageId(final int viewId) {
            mainImageId = viewId;
            return this;
        }

        public final Builder videoPlayerId(final int viewId) {
            videoPlayerId = viewId;
            return this;
        }

        public final Builder countDownId(final int viewId) {
            countDownId = viewId;
            return this;
        }

        /**
         * Each call makes a new binder from the builder's current ids, so later setter calls leave
         * binders already built unchanged.
         */
        public RewardViewBinder build() {
            return new RewardViewBinder(this);
        }
    }
}
