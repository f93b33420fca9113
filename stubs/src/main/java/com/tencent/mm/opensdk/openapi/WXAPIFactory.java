// Stands in for the WeChat OpenSDK's WXAPIFactory together with the WeChat app's sign-in screen.
// A plain stand-in written for this project, not the WeChat SDK: sendReq answers a SendAuth.Req
// the way WeChat would, by starting <package>.wxapi.WXEntryActivity with the answer in its extras.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;

public final class WXAPIFactory {
    // Extras of the answer intent (names of this stand-in's own choosing).
    private static final String EXTRA_AUTH_RESP = "_wxstub_sendauth_resp";
    private static final String EXTRA_ERR_CODE = "_wxstub_errcode";
    private static final String EXTRA_ERR_STR = "_wxstub_errstr";
    private static final String EXTRA_CODE = "_wxstub_code";
    private static final String EXTRA_STATE = "_wxstub_state";
    private static final String EXTRA_LANG = "_wxstub_lang";
    private static final String EXTRA_COUNTRY = "_wxstub_country";

    private static final SecureRandom RANDOM = new SecureRandom();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                // WeChat app ids look like "wx" followed by hex digits.
                if (TextUtils.isEmpty(id) || !id.startsWith("wx")) {
                    return false;
                }
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Req authReq = (SendAuth.Req) req;
                String packageName = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_AUTH_RESP, true);
                intent.putExtra(EXTRA_STATE, authReq.state);
                if ("snsapi_userinfo".equals(authReq.scope) || "snsapi_base".equals(authReq.scope)) {
                    intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    intent.putExtra(EXTRA_CODE, randomHex(16));
                    intent.putExtra(EXTRA_LANG, "zh_CN");
                    intent.putExtra(EXTRA_COUNTRY, "CN");
                } else {
                    intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
                    intent.putExtra(EXTRA_ERR_STR, "授权被拒绝，不支持的 scope: " + authReq.scope);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.getBooleanExtra(EXTRA_AUTH_RESP, false)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                resp.lang = intent.getStringExtra(EXTRA_LANG);
                resp.country = intent.getStringExtra(EXTRA_COUNTRY);
                if (handler != null) {
                    handler.onResp(resp);
                }
                return true;
            }
        };
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
