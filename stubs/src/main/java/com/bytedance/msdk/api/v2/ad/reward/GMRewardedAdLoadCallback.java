// A plain stand-in for the GroMore ad SDK's GMRewardedAdLoadCallback, written for this project (not
// the GroMore SDK): the answer of GMRewardAd.loadAd.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdLoadCallback {
    void onRewardVideoLoadFail(AdError adError);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
