package com.ly.plugins.aa;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.ly.plugins.aa.gromore.NativeAdLoader;
import com.ly.plugins.aa.gromore.RewardVideoAdLoader;
import com.ly.sdkplugin.BaseSdk;
import com.ly.sdkplugin.ads.BaseAdLoader;

import java.util.Map;

/**
 * The GroMore ad SDK: initialised with GROMORE_APPID, it loads ads through the loader of each
 * placement type.
 */
public class GromoreSdk extends BaseSdk
{

	@Override
	public void init(Context context, Map<String, String> config)
	{
		// Without GROMORE_APPID the ad SDK is not initialised, so no ad can load.
		String appId = getSdkConfig().getSdkProperty("GROMORE_APPID");
		if (TextUtils.isEmpty(appId))
		{
			GromoreSdkLogger.d("init fail: GROMORE_APPID is empty");
			onInitFail();
			return;
		}

		GMMediationAdSdk.initialize(context, new GMAdConfig.Builder().setAppId(appId).build());
		GromoreSdkLogger.d("init success: appId = " + appId);
		onInitSuccess();
	}

	@Override
	public String getName()
	{
		return "Gromore";
	}

	@Override
	public Class<? extends BaseAdLoader> getAdLoaderClass(String placementType)
	{
		if (RewardVideoAdLoader.SdkPlacementType.equals(placementType))
		{
			return RewardVideoAdLoader.class;
		}
		if (NativeAdLoader.SdkPlacementType.equals(placementType))
		{
			return NativeAdLoader.class;
		}
		return null;
	}

}
