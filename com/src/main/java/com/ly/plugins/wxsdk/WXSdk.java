package com.ly.plugins.wxsdk;

import android.content.Context;

import com.ly.plugins.account.WeChatAccountPlugin;
import com.ly.sdkplugin.BasePlugin;
import com.ly.sdkplugin.BaseSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSdk extends BaseSdk {
    // The api of the latest register(), used by WXOpenApi to send and receive.
    private static IWXAPI wxApi;

    private Context appContext;

    @Override
    public void init(Context context, Map<String, String> config) {
        // The WeChat app id comes from the server at login time, so there is nothing to set up here.
        appContext = context.getApplicationContext();
        onInitSuccess();
    }

    /**
     * Creates the WeChat api for the app id and registers it with WeChat; false when that fails.
     */
    public boolean register(String appId) {
        if (appContext == null) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(appContext, appId, true);
        wxApi = api;
        return api.registerApp(appId);
    }

    static IWXAPI getWXApi() {
        return wxApi;
    }

    @Override
    public List<Class<? extends BasePlugin>> getPluginClassList() {
        return new ArrayList<Class<? extends BasePlugin>>() {{
            add(WeChatAccountPlugin.class);
        }};
    }

    @Override
    public String getName() {
        return "WeChat";
    }
}
