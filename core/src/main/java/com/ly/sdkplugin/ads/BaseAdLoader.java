/*
 * Base for an ad loader. It is built with no arguments, then setup binds its owning SDK and the
 * callback that receives each loaded adapter or error. Subclasses state their ad type and
 * implement loadAd, which takes a count and the placement request.
 */
package com.ly.sdkplugin.ads;

import android.content.Context;

import com.ly.core.bridge.AdsApi;
import com.ly.sdkplugin.BaseSdk;
import com.ly.sdkplugin.SdkSystem;

public abstract class BaseAdLoader {
    private BaseSdk ownSdk;
    private AdsApi.LoadAdCallback loadAdCallback;

    public BaseAdLoader() {
    }

    /**
     * setup must run before getSdkSystem, onLoadSuccess or onLoadFail, because all three use the
     * stored fields without a null check.
     */
    public void setup(BaseSdk ownSdk, AdsApi.LoadAdCallback loadAdCallback) {
        this.ownSdk = ownSdk;
        this.loadAdCallback = loadAdCallback;
    }

    public BaseSdk getOwnSdk() {
        return ownSdk;
    }

    public SdkSystem getSdkSystem() {
        return ownSdk.getSdkSystem();
    }

    public abstract int getAdType();

    public abstract void loadAd(Context context, int count, AdReqParam reqParam);

    public void onLoadSuccess(BaseAdAdapter ad) {
        loadAdCallback.onLoadSuccess(ad);
    }

    public void onLoadFail(AdError error) {
        loadAdCallback.onLoadFail(error);
    }
}
