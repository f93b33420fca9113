// A plain stand-in for GroMore's GMAdSlotBaiduOption.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {
    public GMAdSlotBaiduOption build() {
        return this;
    }
}
