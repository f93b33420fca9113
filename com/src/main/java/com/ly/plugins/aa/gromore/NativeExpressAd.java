/*
 * Adapts a GroMore native ad to the plugin's self-rendered native ad interface. The getters pass
 * title, description, icon, image and video data through from the wrapped GMNativeAd, and
 * getMediaType decides which media view render builds. The constructor attaches a listener that
 * forwards show and click events to onExposed and onClicked. render wraps the plugin's ad
 * container in a TTNativeAdView, gives the logo and media views IDs, registers them with the SDK
 * through a TTViewBinder and then reports success. The mediaWidth field is shared with the layout
 * listener that sizes video media.
 */
package com.ly.plugins.aa.gromore;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.a;

import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ly.plugins.aa.GromoreSdkLogger;
import com.ly.sdkplugin.ads.BaseNativeExpressAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NativeExpressAd extends BaseNativeExpressAdapter
{
	private final GMNativeAd sdkNativeAd;
	/**
	 * Last container width the video sizing was applied for; it stays 0 until the first successful
	 * pass.
	 */
	private int mediaWidth = 0;

	public NativeExpressAd(GMNativeAd ad)
	{
		this.sdkNativeAd = ad;
		this.sdkNativeAd.setNativeAdListener(new GMNativeAdListener()
		{
			@Override
			public void onAdShow()
			{
				GromoreSdkLogger.d("NativeExpressAd onAdShow");
				onExposed();
			}

			@Override
			public void onAdClick()
			{
				GromoreSdkLogger.d("NativeExpressAd onAdClick");
				onClicked();
			}
		});
	}

	@Override
	public boolean isValid()
	{
		return true;
	}
	
	@Override
	public int getAdType() {
		// Maps the SDK's interaction type to the plugin's codes as 2→1, 3→3, 4→2 and 5→4; any
		// other value yields 0.
		switch (this.sdkNativeAd.getInteractionType()) {
			case 2: return 1;
			case 3: return 3;
			case 4: return 2;
			case 5: return 4;
		}
		return 0;
	}

	@Override
	public String getTitle()
	{
		return this.sdkNativeAd.getTitle();
	}

	@Override
	public String getDesc()
	{
		return this.sdkNativeAd.getDescription();
	}

	@Override
	public String getIconUrl() {
		return this.sdkNativeAd.getIconUrl();
	}

	@Override
	public int getMediaType() {
		// Returns 1 for a single image, 2 for several images and 3 for a media view, matching how
		// render uses them. The image mode is checked first. When its condition fails, for example
		// mode 4 with only one URL in the list, control falls through to the generic checks below,
		// which return 1 if getImageUrl is non-empty. Modes 5 and 15 return 3 whatever the URLs
		// are.
		String imageUrl = this.sdkNativeAd.getImageUrl();
		List<String> imageUrlList = this.sdkNativeAd.getImageList();
		int imageMode = this.sdkNativeAd.getAdImageMode();
		if (imageMode == 3) {
			if (!TextUtils.isEmpty(imageUrl)) {
				return 1;
			}
		} else if (imageMode == 4) {
			if (imageUrlList != null && imageUrlList.size() > 1) {
				return 2;
			}
		} else if (imageMode == 5 || imageMode == 15) {
			return 3;
		}

		// Fallback for any other mode: more than one list URL wins over a single main URL, and
		// neither gives 0.
		if (imageUrlList != null && imageUrlList.size() > 1) {
			return 2;
		}
		if (!TextUtils.isEmpty(imageUrl)) {
			return 1;
		}
		return 0;
	}

	@Override
	public String getImageUrl() {
		return this.sdkNativeAd.getImageUrl();
	}

	@Override
	public int getImageWidth() {
		return this.sdkNativeAd.getImageWidth();
	}

	@Override
	public int getImageHeight() {
		return this.sdkNativeAd.getImageHeight();
	}

	@Override
	public List<String> getImageUrlList() {
		return this.sdkNativeAd.getImageList();
	}

	@Override
	public int getVideoWidth() {
		return this.sdkNativeAd.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return this.sdkNativeAd.getVideoHeight();
	}

	@Override
	public void render(Context context) {
		TTNativeAdView adView = new TTNativeAdView(context);
		FrameLayout adContainer = getAdContainer();
		// The TTNativeAdView takes over the container's place in the hierarchy, with the same
		// layout params and the same child index in the old parent.
		ViewGroup.LayoutParams originParams = adContainer.getLayoutParams();
		if (originParams != null) {
			adView.setLayoutParams(originParams);
		}
		ViewGroup originParent = (ViewGroup) adContainer.getParent();
		if (originParent != null) {
			int index = originParent.indexOfChild(adContainer);
			// The container must be detached before adView.addView below, because a view can have
			// only one parent and adding it while still attached throws.
			originParent.removeView(adContainer);
			originParent.addView(adView, index);
		}
		adView.addView(adContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The binder is keyed by the root view's ID, so the wrapper gets a freshly generated one.
		int adViewId = View.generateViewId();
		adView.setId(adViewId);

		TTViewBinder.Builder viewBuilder = new TTViewBinder.Builder(adViewId);
		FrameLayout logoContainer = getLogoContainer();
		if (logoContainer != null) {
			int id = logoContainer.getId();
			// The binder refers to views by ID, so a logo container without one is given a
			// generated ID.
			if (id == View.NO_ID) {
				id = View.generateViewId();
				logoContainer.setId(id);
			}
			viewBuilder.logoLayoutId(id);
		}

		FrameLayout iconContainer = getIconContainer();
		String iconUrl = getIconUrl();
		ImageView iconImageView = null;
		// The icon view is built only when both the container and a non-empty URL exist; otherwise
		// null is passed on to onRenderSuccess.
		if (iconContainer != null && !TextUtils.isEmpty(iconUrl)) {
			iconImageView = createIconImageView(context,iconUrl);
		}

		View mediaView = null;
		FrameLayout mediaContainer = getMeidaContainer();
		if (mediaContainer != null) {
			int mediaType = getMediaType();
			if (mediaType == 1) {
				mediaView = createSingleImageMediaView(context, getImageUrl());
				if (mediaView != null) {
					int mainImageId = View.generateViewId();
					mediaView.setId(mainImageId);
					viewBuilder.mainImageId(mainImageId);
				}
			} else if (mediaType == 2) {
				List<String> images = getImageUrlList();
				List<ImageView> imageViewList = new ArrayList<>();
				mediaView = createGroupImageMediaView(context, images, imageViewList);
				// The first image of the group is bound as the main image; an empty list leaves
				// the binder without a main image.
				if (imageViewList.size() > 0) {
					int mainImageId = View.generateViewId();
					imageViewList.get(0).setId(mainImageId);
					viewBuilder.mainImageId(mainImageId);
				}
			} else if (mediaType == 3) {
				// Only this branch adds its view into the media container here.
				mediaView = new TTMediaView(context);
				mediaContainer.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				int mediaViewId = View.generateViewId();
				mediaView.setId(mediaViewId);
				viewBuilder.mediaViewIdId(mediaViewId);
				try
				{
					// Reach the wrapped TTFeedAd via reflection to size the media container by its aspect ratio
					if(this.sdkNativeAd instanceof a)
					{
						Field innerAdField = this.sdkNativeAd.getClass().getDeclaredField("a");
						innerAdField.setAccessible(true);
						Object innerAd = innerAdField.get(this.sdkNativeAd);
						Field feedAdField = innerAd.getClass().getDeclaredField("a");
						feedAdField.setAccessible(true);
						TTFeedAd feedAd = (TTFeedAd)feedAdField.get(innerAd);
						if (feedAd != null) {
							// Fires on every layout pass and sizes the container to the feed ad's
							// aspect ratio. For example, a container 1080 wide and an ad of
							// 640×360 give 1080 / 1.777… = 607.5, which is truncated to a height
							// of 607.
							mediaContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									int measuredWidth = mediaContainer.getWidth();
									// A zero width means the container is not measured yet.
									// Skipping when the width equals mediaWidth matters because
									// setLayoutParams requests another layout, which fires this
									// listener again. The check ends that cycle once the size is
									// set.
									if (measuredWidth > 0 && mediaWidth != measuredWidth) {
										int adViewWidth = feedAd.getAdViewWidth();
										int adViewHeight = feedAd.getAdViewHeight();
										if (adViewWidth > 0 && adViewHeight > 0) {
											int finalHeight = (int)(measuredWidth / (adViewWidth * 1.0 / adViewHeight));
											ViewGroup.LayoutParams layoutParams = mediaContainer.getLayoutParams();
											if (layoutParams != null) {
												mediaWidth = measuredWidth;
												layoutParams.width = measuredWidth;
												layoutParams.height = finalHeight;
												mediaContainer.setLayoutParams(layoutParams);
											}
										}
									}
								}
							});
						}
					}
				}
				catch(Throwable ex)
				{
					// Any reflection failure, such as a missing field or a wrong type, only prints
					// the stack trace, and rendering continues without the aspect-ratio sizing.
					ex.printStackTrace();
				}
			}
		}


		// Registration comes after every view ID has been set on the builder above.
		this.sdkNativeAd.registerView(adView, getClickableViews(), getActionViewList(), viewBuilder.build());

		onRenderSuccess(adView, iconImageView, mediaView, null);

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
	public int getPreEcpm() {
		int preEcpm = 0;
		try {
			// The SDK gives the price as a string. It is parsed as a double and truncated, so
			// "123.9" gives 123. Null, empty or non-numeric text is caught and gives 0.
			preEcpm = (int)(Double.parseDouble(this.sdkNativeAd.getPreEcpm()));
		} catch (Throwable e) {
		}
		return preEcpm;
	}


}
