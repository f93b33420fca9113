// A plain stand-in for the GroMore ad SDK's GMNativeExpressAdListener, written for this project (not
// the GroMore SDK): an express ad's listener, which also hears how render() went.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.view.View;

public interface GMNativeExpressAdListener extends GMNativeAdListener {
    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(float width, float height);
}
