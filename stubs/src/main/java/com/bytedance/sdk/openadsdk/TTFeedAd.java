// A plain stand-in for the GroMore ad SDK's TTFeedAd (the Pangle feed ad inside a GroMore video ad),
// written for this project (not the GroMore SDK): only the ad view's size.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd {
    private final int adViewWidth;
    private final int adViewHeight;

    public TTFeedAd(int adViewWidth, int adViewHeight) {
        this.adViewWidth = adViewWidth;
        this.adViewHeight = adViewHeight;
    }

    public int getAdViewWidth() {
        return adViewWidth;
    }

    public int getAdViewHeight() {
        return adViewHeight;
    }
}
