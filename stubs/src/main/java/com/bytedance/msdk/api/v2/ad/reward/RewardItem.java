// A plain stand-in for the GroMore ad SDK's RewardItem, written for this project (not the GroMore
// SDK): the reward that onRewardVerify reports.
package com.bytedance.msdk.api.v2.ad.reward;

public interface RewardItem {
    boolean rewardVerify();
}
