// Stands in for the WeChat OpenSDK's BaseResp (the base of every answer WeChat gives back).
// A plain stand-in written for this project, not the WeChat SDK.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
}
