// Stands in for the WeChat OpenSDK's WXAPIFactory together with the WeChat app's sign-in screen.
// A plain stand-in written for this project, not the WeChat SDK.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.*;

public final class WXAPIFactory {
    // Answer extras: ERR = errCode, A = {errStr, code, state, lang, country}.
    private static final String ERR = "_wxstub_err", A = "_wxstub_resp";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            public boolean registerApp(String id) {
                return id != null && id.startsWith("wx") && (registered = true);
            }

            // Instead of handing the request to the WeChat app, this opens the app's own
            // .wxapi.WXEntryActivity with a made-up answer: a random code for the two known
            // scopes, else an auth-denied error.
            public boolean sendReq(BaseReq req) {
                if (!registered || !(req instanceof SendAuth.Req r)) {
                    return false;
                }
                String pkg = context.getPackageName();
                boolean ok = "snsapi_userinfo".equals(r.scope) || "snsapi_base".equals(r.scope);
                String[] a = ok ? new String[] {null, UUID.randomUUID().toString().replace("-", ""), r.state, "zh_CN", "CN"}
                        : new String[] {"授权被拒绝，不支持的 scope: " + r.scope, null, r.state, null, null};
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(A, a)
                        .putExtra(ERR, ok ? ERR_OK : ERR_AUTH_DENIED));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String[] a = intent == null ? null : intent.getStringArrayExtra(A);
                if (a == null) {
                    return false;
                }
                SendAuth.Resp r = new SendAuth.Resp();
                r.errCode = intent.getIntExtra(ERR, ERR_AUTH_DENIED);
                r.errStr = a[0]; r.code = a[1]; r.state = a[2]; r.lang = a[3]; r.country = a[4];
                if (handler != null) {
                    handler.onResp(r);
                }
                return true;
            }
        };
    }
}
