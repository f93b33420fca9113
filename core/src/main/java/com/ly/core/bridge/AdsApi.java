/*
 * Loads ads by finding the named SDK in the plugin manager, asking it for a loader class for the
 * placement type, and instantiating that loader with its no-argument constructor. The loader is
 * given the SDK and the caller's callback and reports success or failure through that callback
 * itself.
 */
package com.ly.core.bridge;

import android.content.Context;

import com.ly.core.SdkManager;
import com.ly.core.utils.Logger;
import com.ly.sdkplugin.BaseSdk;
import com.ly.sdkplugin.ads.AdConstant;
import com.ly.sdkplugin.ads.AdError;
import com.ly.sdkplugin.ads.AdReqParam;
import com.ly.sdkplugin.ads.BaseAdAdapter;
import com.ly.sdkplugin.ads.BaseAdLoader;

public class AdsApi {

    public interface LoadAdCallback {
        void onLoadSuccess(BaseAdAdapter ad);

        void onLoadFail(AdError error);
    }

    /**
     * Loads ads of one placement type through the named ad SDK's loader.
     */
    public static void loadAd(Context context, String sdkName, String placementType, String placementId, int count,
                              LoadAdCallback callback) {
        BaseSdk sdk = SdkManager.getInstance().getPluginManager().getSdk(sdkName);
        Class<? extends BaseAdLoader> loaderClass = sdk == null ? null : sdk.getAdLoaderClass(placementType);
        // An unknown SDK name, or a placement type the SDK has no loader for, fails at once with
        // AdLoadError and no loader is created.
        if (loaderClass == null) {
            callback.onLoadFail(AdConstant.AdLoadError);
            return;
        }
        try {
            BaseAdLoader loader = loaderClass.newInstance();
            loader.setup(sdk, callback);
            loader.loadAd(context, count, new AdReqParam(placementId));
        } catch (Exception e) {
            // Errors while creating, setting up or starting the loader are logged and reported as
            // AdLoadError.
            Logger.i(e);
            callback.onLoadFail(AdConstant.AdLoadError);
        }
    }
}
