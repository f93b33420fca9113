/*
 * Requests freshCount GroMore native ads for the request's placement id and feeds each returned ad
 * into the plugin's load pipeline, or turns an SDK load failure into the plugin's load error.
 * GromoreSdk chooses this loader when the placement type is "native".
 */
package com.ly.plugins.aa.gromore;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.ly.plugins.aa.GromoreSdkLogger;
import com.ly.sdkplugin.ads.AdConstant;
import com.ly.sdkplugin.ads.AdReqParam;
import com.ly.sdkplugin.ads.BaseAdLoader;

import java.util.List;

/**
 * Loads GroMore native ads: each express ad becomes a TempExpressAd, each self-rendered one a
 * NativeExpressAd, and every one is reported through onLoadSuccess.
 */
public class NativeAdLoader extends BaseAdLoader
{

	/**
	 * The placement type that GromoreSdk.getAdLoaderClass compares against to pick this loader.
	 */
	public static final String SdkPlacementType = "native";

	@Override
	public int getAdType()
	{
		return 6;
	}

	@Override
	public void loadAd(Context context, int freshCount, final AdReqParam reqParam)
	{
		GromoreSdkLogger.d("NativeAd start load: count = " + freshCount);

		// A new SDK ad object is made on each call, bound to the placement id of this request.
		GMUnifiedNativeAd sdkNativeAd = new GMUnifiedNativeAd(context, reqParam.getPlacementId());
		// One load call asks for freshCount ads; onAdLoaded may deliver several, and each is
		// reported through its own onLoadSuccess.
		sdkNativeAd.loadAd(new GMAdSlotNative.Builder()
				.setAdCount(freshCount)
				.build()
				, new GMNativeAdLoadCallback()
				{
					@Override
					public void onAdLoaded(List<GMNativeAd> ads)
					{
						GromoreSdkLogger.d("NativeAd onAdLoaded: size = " + ads.size());

						for (GMNativeAd ad : ads)
						{
							// The adapter class is chosen by the SDK's express flag alone.
							if (ad.isExpressAd())
							{
								onLoadSuccess(new TempExpressAd(ad));
							}
							else
							{
								onLoadSuccess(new NativeExpressAd(ad));
							}
						}
					}

					@Override
					public void onAdLoadedFail(AdError adError)
					{
						GromoreSdkLogger.d("NativeAd onLoadFail: code = " + adError.code + ", message = " + adError.message);

						com.ly.sdkplugin.ads.AdError loadErr = AdConstant.AdLoadError;
						// The SDK code and message are copied onto the plugin's load error before
						// it is reported.
						loadErr.setSdkCode(adError.code);
						loadErr.setSdkMsg(adError.message);
						// The caller sees AdLoadError's plugin code together with the SDK's own
						// code and message.
						onLoadFail(loadErr);
					}
				});
	}

}
