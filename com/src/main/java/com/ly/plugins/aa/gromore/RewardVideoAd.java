/*
 * Adapts a loaded GroMore reward ad to the plugin's ad adapter. show() attaches a listener that
 * forwards show, click, verified reward and close to the base callbacks, then starts playback on
 * the activity.
 */
package com.ly.plugins.aa.gromore;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.RewardItem;
import com.ly.plugins.aa.GromoreSdkLogger;
import com.ly.sdkplugin.ads.BaseAdAdapter;

/**
 * Wraps a cached GMRewardAd. The video plays full screen over the activity, so the container is
 * not used.
 */
public class RewardVideoAd extends BaseAdAdapter
{
	private final GMRewardAd sdkRewardAd;

	public RewardVideoAd(GMRewardAd ad)
	{
		this.sdkRewardAd = ad;
	}

	@Override
	public boolean isValid()
	{
		// Valid only while the SDK reports the ad ready to play.
		return this.sdkRewardAd.isReady();
	}

	@Override
	public void show(Activity activity, ViewGroup container)
	{
		// Set immediately before playback, so the events of this showing reach the base callbacks.
		this.sdkRewardAd.setRewardAdListener(new GMRewardedAdListener()
		{
			@Override
			public void onRewardedAdShow()
			{
				GromoreSdkLogger.d("RewardVideoAd onRewardedAdShow");
				onShowSuccess();
			}

			@Override
			public void onRewardClick()
			{
				GromoreSdkLogger.d("RewardVideoAd onRewardClick");
				onClicked();
			}

			@Override
			public void onRewardVerify(RewardItem rewardItem)
			{
				GromoreSdkLogger.d("RewardVideoAd onRewardVerify: verify = " + rewardItem.rewardVerify());
				// Only a verified reward is passed on.
				if (rewardItem.rewardVerify())
				{
					onReward();
				}
			}

			@Override
			public void onRewardedAdClosed()
			{
				GromoreSdkLogger.d("RewardVideoAd onRewardedAdClosed");
				onClosed();
			}
		});
		this.sdkRewardAd.showRewardAd(activity);
	}

	@Override
	public void destroy()
	{
		// Release is handed to the SDK object; the adapter keeps no other state.
		this.sdkRewardAd.destroy();
	}

}
