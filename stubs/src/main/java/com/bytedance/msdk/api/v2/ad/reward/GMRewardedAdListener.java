// A plain stand-in for the GroMore ad SDK's GMRewardedAdListener, written for this project (not the
// GroMore SDK): what happens while a reward video is shown.
package com.bytedance.msdk.api.v2.ad.reward;

public interface GMRewardedAdListener {
    void onRewardedAdShow();

    void onRewardClick();

    void onRewardVerify(RewardItem rewardItem);

    void onRewardedAdClosed();
}
