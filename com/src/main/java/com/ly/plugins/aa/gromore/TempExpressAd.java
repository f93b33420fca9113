/*
 * Wraps a GroMore template native ad whose view the SDK renders itself. render installs the show,
 * click and render listener, a dislike callback when the ad offers one, and a video listener that
 * only logs, and it calls the SDK's render only after these are in place. On render success, the
 * SDK's express view is placed in a new TTNativeAdView, stored in sdkNativeAdView and handed to
 * onRenderSuccess. getAdView returns null until then.
 */
package com.ly.plugins.aa.gromore;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.ly.plugins.aa.GromoreSdkLogger;
import com.ly.sdkplugin.ads.AdConstant;
import com.ly.sdkplugin.ads.AdError;
import com.ly.sdkplugin.ads.BaseTempExpressAdpter;

public class TempExpressAd extends BaseTempExpressAdpter
{
	private final GMNativeAd sdkNativeAd;
	/**
	 * Set only in the render-success callback; it stays null before that or after a render
	 * failure.
	 */
	private TTNativeAdView sdkNativeAdView;


	public TempExpressAd(GMNativeAd nativeAd)
	{
		this.sdkNativeAd = nativeAd;
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public View getAdView() {
		return sdkNativeAdView;
	}

	@Override
	public void render(final Context context)
	{
		this.sdkNativeAd.setNativeAdListener(new GMNativeExpressAdListener()
		{
			@Override
			public void onAdShow()
			{
				GromoreSdkLogger.d("TempExpressAd onAdShow");
				onShowSuccess();
			}

			@Override
			public void onAdClick()
			{
				GromoreSdkLogger.d("TempExpressAd onAdClicked");
				onClicked();
			}

			@Override
			public void onRenderFail(View adView, String msg, int code)
			{
				GromoreSdkLogger.d("TempExpressAd onRenderFail: code = " + code + ", msg = " + msg);

				// Render failures are reported as AdConstant.AdShowError, with the SDK's code and
				// message written onto that instance.
				AdError adError = AdConstant.AdShowError;
				adError.setSdkCode(code);
				adError.setSdkMsg(msg);
				TempExpressAd.this.onRenderFail(adError);
			}

			@Override
			public void onRenderSuccess(float width, float height)
			{
				GromoreSdkLogger.d("TempExpressAd onRenderSuccess: width = " + width + ", height = " + height);

				View expressView = sdkNativeAd.getExpressView();
				FrameLayout.LayoutParams layoutParams = null;
				// Existing FrameLayout params are kept. Null params, or params of any other type,
				// are replaced by full width and wrapped height, and the view is then pinned to
				// the top and centred horizontally.
				if (expressView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
					layoutParams = (FrameLayout.LayoutParams) expressView.getLayoutParams();
				}
				if (layoutParams == null) {
					layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				expressView.setLayoutParams(layoutParams);
				sdkNativeAdView = new TTNativeAdView(context);
				sdkNativeAdView.addView(expressView);

				TempExpressAd.this.onRenderSuccess(sdkNativeAdView);

			}
		});

		if (this.sdkNativeAd.hasDislike()) {
			// The cast requires an Activity context whenever the ad offers dislike; a plain
			// Context would throw ClassCastException here.
			this.sdkNativeAd.setDislikeCallback((Activity) context, new GMDislikeCallback() {
				@Override
				public void onShow()
				{
					GromoreSdkLogger.d("FeedExpress onShow");
				}

				@Override
				public void onSelected(int position, String value) {
					GromoreSdkLogger.d("TempExpressAd dislike onSelected: value = " + value);

					// Choosing any dislike reason closes the ad, while cancel and refuse only log.
					onClosed();

				}

				@Override
				public void onCancel() {
					GromoreSdkLogger.d("TempExpressAd dislike onCancel");
				}

				@Override
				public void onRefuse() {
					GromoreSdkLogger.d("TempExpressAd dislike onRefuse");
				}

			});
		}

		this.sdkNativeAd.setVideoListener(new GMVideoListener()
		{
			@Override
			public void onVideoStart()
			{
				GromoreSdkLogger.d("TempExpressAd onVideoStart");
			}

			@Override
			public void onVideoPause()
			{
				GromoreSdkLogger.d("TempExpressAd onVideoPause");
			}

			@Override
			public void onVideoResume()
			{
				GromoreSdkLogger.d("TempExpressAd onVideoResume");
			}

			@Override
			public void onVideoCompleted()
			{
				GromoreSdkLogger.d("TempExpressAd onVideoCompleted");
			}

			@Override
			public void onVideoError(com.bytedance.msdk.api.AdError adError)
			{
				GromoreSdkLogger.d("TempExpressAd onVideoError: code = " + adError.code + ", message = " + adError.message);
			}
		});

		// Called last, so every listener above is set before rendering starts.
		this.sdkNativeAd.render();

	}

	@Override
	public void destroy()
	{
		this.sdkNativeAd.destroy();
	}

	@Override
	public void pause()
	{
		this.sdkNativeAd.onPause();
	}

	@Override
	public void resume()
	{
		this.sdkNativeAd.resume();
	}

	@Override
	public int getPreEcpm()
	{
		int preEcpm = 0;
		try {
			// Parsed the same way as in the self-rendered adapter: the double is truncated, and
			// any parse failure or null gives 0.
			preEcpm = (int)(Double.parseDouble(this.sdkNativeAd.getPreEcpm()));
		} catch (Throwable e) {
		}
		return preEcpm;
	}




}
