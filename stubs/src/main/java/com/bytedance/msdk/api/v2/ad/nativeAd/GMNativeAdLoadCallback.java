// A plain stand-in for the GroMore ad SDK's GMNativeAdLoadCallback, written for this project (not the
// GroMore SDK): the answer of GMUnifiedNativeAd.loadAd.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface GMNativeAdLoadCallback {
    void onAdLoaded(List<GMNativeAd> ads);

    void onAdLoadedFail(AdError adError);
}
