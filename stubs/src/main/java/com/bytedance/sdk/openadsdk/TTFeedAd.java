// A plain stand-in for GroMore's TTFeedAd.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd {
    public int getAdViewWidth() {
        return 1280;
    }

    public int getAdViewHeight() {
        return 720;
    }
}
