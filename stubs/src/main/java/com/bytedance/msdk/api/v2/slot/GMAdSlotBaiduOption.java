// A plain stand-in for the GroMore ad SDK's GMAdSlotBaiduOption, written for this project (not the
// GroMore SDK): the Baidu network's slot options; the stand-in serves no network, so it is empty.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {
    private GMAdSlotBaiduOption() {
    }

    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
