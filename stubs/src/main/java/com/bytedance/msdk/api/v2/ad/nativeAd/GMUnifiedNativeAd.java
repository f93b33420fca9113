// A plain stand-in for the GroMore ad SDK's GMUnifiedNativeAd, written for this project (not the
// GroMore SDK): loads native ads, served without network.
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
 * Loads native ads for one placement; the answer is posted to the main looper.
 * <p>
 * The placement id picks what comes back:
 * <ul>
 * <li>before GMMediationAdSdk.initialize (with an app id): fails with 40000 "sdk not initialized";
 * <li>contains "fail" (other than inside "renderfail"): fails with 20005 "no ad fill";
 * <li>contains "express": express ads (isExpressAd(), hasDislike()); also containing "renderfail",
 * their render() fails with 50001 "render fail"; also containing "video", they play a video once shown;
 * <li>contains "video": self-rendered video ads, image mode 5, instances of class {@link a};
 * <li>contains "group": self-rendered ads with three images, image mode 4;
 * <li>anything else: self-rendered ads with a single image, image mode 3.
 * </ul>
 * Also: "download" in the id makes download ads (interaction type 4, else landing pages, 3), and a
 * number at the end of the id is the ads' getPreEcpm() ("0" when there is none). The slot's ad count
 * is served, at least 1 and at most 3 ads.
 */
public class GMUnifiedNativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;

    public GMUnifiedNativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId == null ? "" : placementId;
    }

    public void loadAd(GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        if (!GMMediationAdSdk.isInitSuccess()) {
            handler.post(() -> callback.onAdLoadedFail(new AdError(40000, "sdk not initialized")));
            return;
        }
        if (placementId.replace("renderfail", "").contains("fail")) {
            handler.post(() -> callback.onAdLoadedFail(new AdError(20005, "no ad fill")));
            return;
        }
        int count = Math.max(1, Math.min(3, slot.getAdCount()));
        final List<GMNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (placementId.contains("express")) {
                ads.add(new GMNativeAd(context, placementId, i, true, placementId.contains("video") ? 5 : 3));
            } else if (placementId.contains("video")) {
                ads.add(new a(context, placementId, i));
            } else {
                ads.add(new GMNativeAd(context, placementId, i, false, placementId.contains("group") ? 4 : 3));
            }
        }
        handler.post(() -> callback.onAdLoaded(ads));
    }
}
