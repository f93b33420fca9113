// A plain stand-in for the GroMore ad SDK's GMAdSlotNative, written for this project (not the GroMore
// SDK): the request of native ads.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {
    private final int adCount;

    private GMAdSlotNative(int adCount) {
        this.adCount = adCount;
    }

    /** How many ads are asked for; GMUnifiedNativeAd serves 1 to 3. */
    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private int adCount = 1;

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public GMAdSlotNative build() {
            return new GMAdSlotNative(adCount);
        }
    }
}
