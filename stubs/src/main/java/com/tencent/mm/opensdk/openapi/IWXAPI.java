// Stands in for the WeChat OpenSDK's IWXAPI (the app's handle on WeChat), only the calls this
// project makes. A plain stand-in written for this project, not the WeChat SDK.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
