// A plain stand-in for GroMore's GMUnifiedNativeAd.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.a;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts 1 to 3 ads to the main looper; fails before GMMediationAdSdk.initialize or for a "fail" id
 * (not "renderfail": then render fails). The id picks "express" ads, "video" ones ({@link a}, image
 * mode 5), "group" (3 images, mode 4), else 1 image (mode 3); "download" makes interaction type 4
 * (else 3), a trailing number getPreEcpm().
 */
public class GMUnifiedNativeAd {
    private final Context context;
    private final String id;

    public GMUnifiedNativeAd(Context context, String placementId) {
        this.context = context;
        this.id = placementId;
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        List<GMNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, Math.min(3, slot.getAdCount())); i++) {
            ads.add(id.contains("video") && !id.contains("express") ? new a(context, id, i)
                    : new GMNativeAd(context, id, i));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!GMMediationAdSdk.isInitSuccess()) {
                callback.onAdLoadedFail(new AdError(40000, "sdk not initialized"));
            } else if (id.replace("renderfail", "").contains("fail")) {
                callback.onAdLoadedFail(new AdError(20005, "no ad fill"));
            } else {
                callback.onAdLoaded(ads);
            }
        });
    }
}
