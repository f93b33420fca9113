// Stands in for the WeChat OpenSDK's BaseReq (the base of every request sent to WeChat).
// A plain stand-in written for this project, not the WeChat SDK.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
