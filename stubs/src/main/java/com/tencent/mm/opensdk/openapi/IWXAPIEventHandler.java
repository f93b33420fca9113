// Stands in for the WeChat OpenSDK's IWXAPIEventHandler (receives what WeChat sends back).
// A plain stand-in written for this project, not the WeChat SDK.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
