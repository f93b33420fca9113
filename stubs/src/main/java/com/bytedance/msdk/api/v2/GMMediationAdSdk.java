// A plain stand-in for the GroMore ad SDK's GMMediationAdSdk, written for this project (not the
// GroMore SDK): the SDK's init entry point. Ads load only after an init with a non-empty app id.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {
    private static volatile String appId;

    public static void initialize(Context context, GMAdConfig config) {
        appId = config.getAppId();
    }

    public static boolean isInitSuccess() {
        return appId != null && !appId.isEmpty();
    }
}
