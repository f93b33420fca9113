// A plain stand-in for the GroMore ad SDK's GMAdSlotGDTOption, written for this project (not the
// GroMore SDK): the Tencent (GDT) network's slot options; the stand-in serves no network, so it is empty.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {
    private GMAdSlotGDTOption() {
    }

    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
