// A plain stand-in for GroMore's TTViewBinder.
package com.bytedance.msdk.api.nativeAd;

public class TTViewBinder {
    public static class Builder {
        /**
         * Ids are dropped here; GroMore's binder keeps them.
         */
        public Builder(int layoutId) {
        }

        public Builder logoLayoutId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder mediaViewIdId(int id) {
            return this;
        }

        public TTViewBinder build() {
            return new TTViewBinder();
        }
    }
}
