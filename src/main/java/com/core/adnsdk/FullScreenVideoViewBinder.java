/*
 * An immutable set of view resource ids for a full-screen video layout: the layout itself plus its
 * video player, call-to-action and countdown views. It is built with the nested Builder, which
 * requires only the layout id.
 */
package com.core.adnsdk;

class FullScreenVideoViewBinder {
    public final int layoutId;
    public final int videoPlayerId;
    public final int callToActionId;
    public final int countDownId;

    /**
     * Private, so the Builder is the only way to create one.
     */
    private FullScreenVideoViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.videoPlayerId = builder.videoPlayerId;
        this.callToActionId = builder.callToActionId;
        this.countDownId = builder.countDownId;
    }

    public static final class Builder {
        private int layoutId;
        private int videoPlayerId;
        private int callToActionId;
        private int countDownId;

        /**
         * Any id not set through the chained setters stays 0 when build copies it.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public final Builder videoPlayerId(int videoPlayerId) {
            this.videoPlayerId = videoPlayerId;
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

        public FullScreenVideoViewBinder build() {
            return new FullScreenVideoViewBinder(this);
        }
    }
}
