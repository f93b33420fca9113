// A plain stand-in for GroMore's GMAdOptionUtil.
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {
    public static GMAdSlotGDTOption getGMAdSlotGDTOption() {
        return new GMAdSlotGDTOption();
    }

    public static GMAdSlotBaiduOption getGMAdSlotBaiduOption() {
        return new GMAdSlotBaiduOption();
    }
}
