// A plain stand-in for GroMore's GMAdSlotGDTOption.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {
    public GMAdSlotGDTOption build() {
        return this;
    }
}
