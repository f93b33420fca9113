// A plain stand-in for the GroMore ad SDK's TTViewBinder, written for this project (not the GroMore
// SDK): the ids of the views that GMNativeAd.registerView fills.
package com.bytedance.msdk.api.nativeAd;

public class TTViewBinder {
    /** Where registerView puts the "广告" mark; 0 when none. */
    public final int logoLayoutId;
    /** The TTMediaView that a video ad plays in; 0 when none. */
    public final int mediaViewId;

    private TTViewBinder(Builder builder) {
        this.logoLayoutId = builder.logoLayoutId;
        this.mediaViewId = builder.mediaViewId;
    }

    public static class Builder {
        private int logoLayoutId;
        private int mediaViewId;

        /** The stand-in draws nothing into the root or the main image, so their ids are only accepted. */
        public Builder(int layoutId) {
        }

        public Builder logoLayoutId(int id) {
            this.logoLayoutId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder mediaViewIdId(int id) {
            this.mediaViewId = id;
            return this;
        }

        public TTViewBinder build() {
            return new TTViewBinder(this);
        }
    }
}
