/*
 * Base for analytics plugins. Subclasses implement activation and user-action tracking, custom
 * events, and profile sign-in with or without a provider.
 */
package com.ly.sdkplugin.analytics;

import android.content.Context;

import com.ly.sdkplugin.BasePlugin;
import com.ly.sdkplugin.BaseSdk;

import java.util.Map;

public abstract class BaseAnalyticsPlugin extends BasePlugin {
    public BaseAnalyticsPlugin(BaseSdk baseSdk) {
        super(baseSdk);
    }

    public abstract void trackActivate(Map<String, String> data);

    public abstract void trackUserAction(String action, Map<String, String> data);

    public abstract void profileSignIn(Context context, String user);

    public abstract void profileSignIn(Context context, String provider, String user);

    public abstract void setEvent(Context context, String eventId, Map<String, String> data);
}
