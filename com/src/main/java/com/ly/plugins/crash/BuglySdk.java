/*
 * Starts Bugly crash reporting from the BUGLY_APPID SDK property. It tags reports with the app
 * channel and with the device id from the SDK system. BuglyPlugin is the only plugin it offers.
 * Without an app id, init reports failure and never starts Bugly.
 */
package com.ly.plugins.crash;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.ly.sdkplugin.BasePlugin;
import com.ly.sdkplugin.BaseSdk;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuglySdk extends BaseSdk {

    @Override
    public List<String> getOptionalPermissionList() {
        return new ArrayList<String>() {{
            add(Manifest.permission.READ_PHONE_STATE);
        }};
    }

    @Override
    public void init(final Context context, final Map<String, String> config) {
        String appId = getSdkConfig().getSdkProperty("BUGLY_APPID");
        if (TextUtils.isEmpty(appId)) {
            onInitFail();
            return;
        }

        // Every Bugly call below gets the application context, not the context that was passed in.
        Context app = context.getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        String channelId = getSdkConfig().getAppChannelId();
        // An empty channel id leaves the strategy's channel unset.
        if (!TextUtils.isEmpty(channelId)) {
            strategy.setAppChannel(channelId);
        }
        strategy.setDeviceID(getSdkSystem().getDeviceId());

        // The development-device flag is set before initCrashReport, and the debug flag goes into
        // that call.
        CrashReport.setIsDevelopmentDevice(app, getSdkSystem().isDevelopmentDevice());
        CrashReport.initCrashReport(app, appId, getSdkSystem().isDebug(), strategy);
        // Success is reported straight after initCrashReport without checking its outcome.
        onInitSuccess();
    }

    @Override
    public List<Class<? extends BasePlugin>> getPluginClassList() {
        return new ArrayList<Class<? extends BasePlugin>>() {{
            add(BuglyPlugin.class);
        }};
    }

    @Override
    public String getName() {
        return "Bugly";
    }
}
