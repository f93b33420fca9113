// A plain stand-in for GroMore's RewardItem.
package com.bytedance.msdk.api.v2.ad.reward;

public interface RewardItem {
    boolean rewardVerify();
}
