// A plain stand-in for GroMore's GMMediationAdSdk.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {
    private static boolean initialized;

    /**
     * Ignores both arguments and marks success.
     */
    public static void initialize(Context context, GMAdConfig config) {
        initialized = true;
    }

    public static boolean isInitSuccess() {
        return initialized;
    }
}
