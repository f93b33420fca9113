/*
 * Loads a GroMore rewarded video for the plugin. loadAd builds a GMRewardAd for the request's
 * placement ID and a slot set up from the plugin's user ID and screen orientation, then reports
 * back through the callback. Success is reported only once the video is cached, with the ad
 * wrapped in RewardVideoAd. A load failure goes to onLoadFail with the SDK's code and message.
 */
package com.ly.plugins.aa.gromore;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.ly.plugins.aa.GromoreSdkLogger;
import com.ly.sdkplugin.ads.AdConstant;
import com.ly.sdkplugin.ads.AdReqParam;
import com.ly.sdkplugin.ads.BaseAdLoader;

public class RewardVideoAdLoader extends BaseAdLoader
{

	public static final String SdkPlacementType = "rewardVideo";

	@Override
	public int getAdType()
	{
		return 5;
	}

	@Override
	public void loadAd(Context activity, int freshCount, final AdReqParam reqParam)
	{
		GromoreSdkLogger.d("RewardVideoAd start load: count = " + freshCount);

		// GMRewardAd needs an Activity, so any other Context is replaced by the owning SDK's
		// getInitFackActivity.
		if(!(activity instanceof Activity))
		{
			activity = this.getOwnSdk().getInitFackActivity();
		}

		final GMRewardAd sdkRewardAd = new GMRewardAd((Activity)activity, reqParam.getPlacementId());

		// Orientation 2 is sent for landscape and 1 otherwise; freshCount is only logged.
		sdkRewardAd.loadAd(new GMAdSlotRewardVideo.Builder()
				.setUserID(this.getSdkSystem().getSdkUserId())
				.setOrientation(this.getSdkSystem().isScreenLandScape(activity) ? 2 : 1)
				.setMuted(false)
				.setVolume(0.5f)
				.setUseSurfaceView(true)
				.setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
				.setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
				.build()
				, new GMRewardedAdLoadCallback()
				{
					@Override
					public void onRewardVideoLoadFail(AdError adError)
					{
						GromoreSdkLogger.d("RewardVideoAd onLoadFail: code = " + adError.code + ", message = " + adError.message);

						// The SDK code and message are written onto the AdConstant.AdLoadError
						// instance itself before it is passed on.
						com.ly.sdkplugin.ads.AdError loadErr = AdConstant.AdLoadError;
						loadErr.setSdkCode(adError.code);
						loadErr.setSdkMsg(adError.message);
						onLoadFail(loadErr);
					}

					@Override
					public void onRewardVideoAdLoad()
					{
						// Loading alone reports nothing to the caller; success is signalled only
						// from onRewardVideoCached.
						GromoreSdkLogger.d("RewardVideoAd onRewardVideoAdLoad: isReady = " + sdkRewardAd.isReady());
					}

					@Override
					public void onRewardVideoCached()
					{
						GromoreSdkLogger.d("RewardVideoAd onRewardVideoCached: isReady = " + sdkRewardAd.isReady());

						RewardVideoAd rewardVideoAd = new RewardVideoAd(sdkRewardAd);
						onLoadSuccess(rewardVideoAd);
					}
				});

	}

}
