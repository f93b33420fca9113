/*
 * Logs a user in through WeChat in two server round trips. First it fetches the app id, scope and
 * state from "wx/get_wx_param", registers the app id with the WeChat SDK and opens WeChat
 * authorization. When WeChat succeeds, onWXLoginSuccess posts the returned code to "wx/register"
 * and hands the reply's timestamp, token and openId to onLoginSuccess. wx_appid and wx_scope are
 * kept in fields so the second step can reuse them, so onWXLoginSuccess relies on login having run
 * first. Every failure ends in onLoginFail with a negative code: -1 for transport or server
 * status, -2 for unparsable replies, -10 for SDK registration, -11 for WeChat errors.
 */
package com.ly.plugins.account;

import android.content.Context;
import android.text.TextUtils;

import com.ly.plugins.wxsdk.WXOpenApi;
import com.ly.plugins.wxsdk.WXSdk;
import com.ly.sdkplugin.BaseSdk;
import com.ly.sdkplugin.SdkSystem;
import com.ly.sdkplugin.account.BaseAccountPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAccountPlugin extends BaseAccountPlugin {
    private String wx_appid;
    private String wx_scope;

    public WeChatAccountPlugin(final BaseSdk baseSdk) {
        super(baseSdk);
    }

    @Override
    public void login(final Context context) {
        // Parameter fetch sends no params and waits at most 10 seconds.
        getSdkSystem().requestApi("wx/get_wx_param", null,  10 * 1000, new SdkSystem.RequestApiCallback() {
            @Override
            public void onResult(int code, String message, String content) {
                // The branches treat 0 as success, a negative code as no response (network) and a
                // positive code as a server-side error.
                if (code == 0) {// succ
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // The plugin must belong to a WXSdk for this cast to hold.
                        WXSdk wxsdk = (WXSdk)getSdk();
                        // Stored before registering so the later wx/register request can send it.
                        wx_appid = jsonObject.getString("wx_appid");
                        if (wxsdk.register(wx_appid)) {
                            // Scope and state are read only once registration succeeds; a missing
                            // key throws JSONException and ends in code -2.
                            wx_scope = jsonObject.getString("wx_scope");
                            String wx_state = jsonObject.getString("wx_state");

                            WXOpenApi.login(context, wx_scope, wx_state, new WXOpenApi.LoginFinishCallback() {
                                @Override
                                public void onSuccess(String state, String code, String lang, String country) {
                                    // The state passed on is the one WeChat returns, not the
                                    // wx_state the server sent.
                                    onWXLoginSuccess(state, code, lang, country);
                                }

                                @Override
                                public void onFailure(int errCode, String errStr) {
                                    // With an empty errStr the message carries only the code, e.g.
                                    // errCode -2 gives "登录失败: -2".
                                    if (TextUtils.isEmpty(errStr)) {
                                        onLoginFail(-11, "登录失败: " + errCode);
                                    } else {
                                        onLoginFail(-11, "登录失败" + errCode + ": " + errStr);
                                    }
                                }
                            });
                        } else {
                            onLoginFail(-10, "登录失败，微信组件初始化失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onLoginFail(-2, "登录失败，服务器异常，请稍后再试");
                    }
                } else if (code < 0) {
                    onLoginFail(-1, "登录失败，请检查网络连接");
                } else {
                    onLoginFail(-1, "登录失败，服务器异常");
                }
            }
        });
    }

    @Override
    public void loginout(Context context) {

    }

    public void onWXLoginSuccess(String state, String code, String lang, String country) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("wx_appid", wx_appid);
        params.put("wx_scope", wx_scope);
        params.put("wx_state", state);
        params.put("wx_code", code);
        params.put("wx_lang", lang);
        params.put("wx_country", country);
        // The register call allows 30 seconds, three times the parameter fetch.
        getSdkSystem().requestApi("wx/register", params, 30 * 1000, new SdkSystem.RequestApiCallback() {
            @Override
            public void onResult(int code, String message, String content) {
                if (code == 0) {// succ
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        long timestamp = jsonObject.getLong("timestamp");
                        // Token is optional and defaults to ""; timestamp and openId are required,
                        // and a missing one leads to code -2.
                        String wxToken = jsonObject.optString("token", "");
                        String wxOpenId = jsonObject.getString("openId");


                        onLoginSuccess(timestamp, wxToken, wxOpenId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onLoginFail(-2, "登录失败，服务器异常，请稍后再试");
                    }
                } else if (code < 0) {
                    onLoginFail(-1, "登录失败，请检查网络连接");
                } else {
                    onLoginFail(-1, "登录失败，服务器异常");
                }
            }
        });
    }

    @Override
    public String getName() {
        return "wxaccount";
    }
}
