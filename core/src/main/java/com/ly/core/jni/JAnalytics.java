/*
 * Fans each analytics call out to every BaseAnalyticsPlugin. The plugins are looked up afresh on
 * each call, so with none configured every call does nothing.
 */
package com.ly.core.jni;

import android.content.Context;
import android.text.TextUtils;

import com.ly.core.SdkManager;
import com.ly.sdkplugin.analytics.BaseAnalyticsPlugin;

import java.util.List;
import java.util.Map;

/**
 * Forwards each analytics call to every analytics plugin.
 */
public class JAnalytics {

    private static List<BaseAnalyticsPlugin> getPlugins() {
        return SdkManager.getInstance().getPluginManager().getPlugins(BaseAnalyticsPlugin.class);
    }

    public static void trackActivate(Map<String, String> data) {
        for (BaseAnalyticsPlugin plugin : getPlugins()) {
            plugin.trackActivate(data);
        }
    }

    public static void trackUserAction(String action, Map<String, String> data) {
        for (BaseAnalyticsPlugin plugin : getPlugins()) {
            plugin.trackUserAction(action, data);
        }
    }

    public static void profileSignIn(String provider, String user) {
        // The context is resolved once and shared by all plugins. A null or empty provider selects
        // the two-argument profileSignIn; otherwise the provider is passed along.
        Context context = SdkManager.getInstance().getCurrentActivityOrApplication();
        for (BaseAnalyticsPlugin plugin : getPlugins()) {
            if (TextUtils.isEmpty(provider)) {
                plugin.profileSignIn(context, user);
            } else {
                plugin.profileSignIn(context, provider, user);
            }
        }
    }

    public static void setEvent(String eventId, Map<String, String> data) {
        Context context = SdkManager.getInstance().getCurrentActivityOrApplication();
        for (BaseAnalyticsPlugin plugin : getPlugins()) {
            plugin.setEvent(context, eventId, data);
        }
    }
}
