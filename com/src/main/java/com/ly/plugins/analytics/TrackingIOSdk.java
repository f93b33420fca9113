/*
 * Starts TrackingIO with the configured app key and the app's channel id, and offers
 * TrackingIOAnalyticsPlugin as its only plugin.
 */
package com.ly.plugins.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ly.sdkplugin.BasePlugin;
import com.ly.sdkplugin.BaseSdk;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackingIOSdk extends BaseSdk {

    @Override
    public void init(Context context, Map<String, String> config) {
        // Without TRACKINGIO_APPKEY, init fails and TrackingIO is not started at all.
        String appKey = getSdkConfig().getSdkProperty("TRACKINGIO_APPKEY");
        if (TextUtils.isEmpty(appKey)) {
            onInitFail();
            return;
        }
        // Tracking needs the Application, hence the cast of the application context; the channel
        // id comes from the shared SDK config and can be null, as PluginsTest records.
        Tracking.initWithKeyAndChannelId((Application) context.getApplicationContext(), appKey, getSdkConfig().getAppChannelId());
        onInitSuccess();
    }

    @Override
    public List<Class<? extends BasePlugin>> getPluginClassList() {
        // A one-entry list built with an anonymous subclass initializer.
        return new ArrayList<Class<? extends BasePlugin>>() {{
            add(TrackingIOAnalyticsPlugin.class);
        }};
    }

    @Override
    public String getName() {
        return "TrackingIO";
    }
}
