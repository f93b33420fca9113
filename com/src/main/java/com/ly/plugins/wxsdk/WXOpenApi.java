/*
 * Holds at most one pending sign-in callback in a static field. login() stores it before sending;
 * handleIntent() reads it when a SendAuth response comes in. The field is cleared before the
 * callback runs, so each stored callback is answered at most once.
 */
package com.ly.plugins.wxsdk;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat sign-in over the api that WXSdk.register() set up. WeChat answers through
 * wxapi.WXEntryActivity, which hands its intent to handleIntent().
 */
public class WXOpenApi {

    public interface LoginFinishCallback {
        void onSuccess(String state, String code, String lang, String country);

        void onFailure(int errCode, String errStr);
    }

    // The callback of the login in progress; a later login replaces it.
    private static LoginFinishCallback loginCallback;

    public static void login(Context context, String scope, String state, LoginFinishCallback callback) {
        IWXAPI api = WXSdk.getWXApi();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        // Stored first, and cleared again below when the request cannot be sent.
        loginCallback = callback;
        // A null api means WXSdk.register has not run; that and a refused send both fail at once
        // with ERR_SENT_FAILED, without a response from WeChat.
        if (api == null || !api.sendReq(req)) {
            loginCallback = null;
            callback.onFailure(BaseResp.ErrCode.ERR_SENT_FAILED, "微信授权请求发送失败");
        }
    }

    public static void handleIntent(Intent intent) {
        IWXAPI api = WXSdk.getWXApi();
        if (api == null) {
            return;
        }
        api.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {

            }

            @Override
            public void onResp(BaseResp resp) {
                LoginFinishCallback callback = loginCallback;
                // Responses of other types, or any response with no login pending, are ignored and
                // leave the field as it is.
                if (!(resp instanceof SendAuth.Resp) || callback == null) {
                    return;
                }
                // Cleared before the callback runs, so a repeated response is dropped and the
                // callback itself may start a new login.
                loginCallback = null;
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.onSuccess(authResp.state, authResp.code, authResp.lang, authResp.country);
                } else {
                    callback.onFailure(authResp.errCode, authResp.errStr);
                }
            }
        });
    }
}
