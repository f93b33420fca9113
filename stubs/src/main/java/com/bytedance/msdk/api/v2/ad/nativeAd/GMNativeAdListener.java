// A plain stand-in for the GroMore ad SDK's GMNativeAdListener, written for this project (not the
// GroMore SDK): exposure and clicks of a native ad.
package com.bytedance.msdk.api.v2.ad.nativeAd;

public interface GMNativeAdListener {
    void onAdShow();

    void onAdClick();
}
