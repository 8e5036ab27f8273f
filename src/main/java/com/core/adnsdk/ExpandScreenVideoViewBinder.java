/*
 * Holds the layout resource id and the child view ids used to bind the expanded video layout. It
 * is built once through its Builder and cannot be changed afterwards.
 */
package com.core.adnsdk;

class ExpandScreenVideoViewBinder {
    public final int layoutId;
    public final int collapseLayoutId;
    public final int videoPlayerId;
    public final int callToActionId;
    public final int countDownId;

    private ExpandScreenVideoViewBinder(final Builder builder) {
        this.layoutId = builder.layoutId;
        this.collapseLayoutId = builder.collapseLayoutId;
        this.videoPlayerId = builder.videoPlayerId;
        this.callToActionId = builder.callToActionId;
        this.countDownId = builder.countDownId;
    }

    public static final class Builder {
        private int layoutId;
        private int collapseLayoutId;
        private int videoPlayerId;
        private int callToActionId;
        private int countDownId;

        /**
         * Only the layout id is required; any child id left unset stays 0.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public final Builder collapseLayoutId(int collapseLayoutId) {
            this.collapseLayoutId = collapseLayoutId;
            return this;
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

        public ExpandScreenVideoViewBinder build() {
                return new ExpandScreenVideoViewBinder(this);
        }
    }
}
