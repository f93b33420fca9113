/*
 * Implements the plugin-facing system interface on top of the native property store in JSystem.
 * preInit copies the "properties" object of assets/lywx/AppConfig.json into that store, and the
 * getters then read values back by key. init then starts every SDK through the plugin manager and
 * tells native that init is finished. Device ids come from native calls and model and OS version
 * from Build. requestApi adapts JSdk's callback to the plugin callback type.
 */
package com.ly.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.ly.core.jni.JSdk;
import com.ly.core.jni.JSystem;
import com.ly.core.utils.Logger;
import com.ly.core.utils.StringUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SdkSystem extends com.ly.sdkplugin.SdkSystem {

    private final SdkManager sdkManager;

    public SdkSystem(SdkManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    /**
     * The app's assets/lywx/AppConfig.json; an empty object when it cannot be read.
     */
    static JSONObject getAppConfig(Context context) {
        try {
            // The file is read and parsed afresh on every call, with no caching, so preInit and
            // SdkPluginManager.init each parse it separately.
            return new JSONObject(StringUtil.readAll(context.getAssets().open("lywx" + File.separator + "AppConfig.json")));
        } catch (Exception e) {
            Logger.i(e);
        }
        return new JSONObject();
    }

    /**
     * Stores the AppConfig properties in the native property store.
     */
    public void preInit() {
        JSONObject properties = getAppConfig(sdkManager.getApplication()).optJSONObject("properties");
        if (properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns non-string values into text, e.g. true becomes "true", and each key
            // overwrites any native value already stored under it.
            JSystem.nativeSetProperty(key, properties.optString(key));
        }
    }

    public void init() {
        sdkManager.getPluginManager().initSdks(sdkManager.getApplication());
        JSystem.nativeOnInitFinish();
    }

    public String getProperty(String key) {
        return JSystem.nativeGetProperty(key);
    }

    public boolean getPropertyBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Null or empty falls back to the default. Otherwise only "true" in any case, or "1",
        // counts as true, so "yes" or "0" give false even when the default is true.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public String getAppid() {
        return getProperty("APP_Id");
    }

    public String getProjectId() {
        return getProperty("projectId");
    }

    public String getChannelId() {
        return getProperty("channelId");
    }

    public String getWifiMac() {
        return getProperty("wifiMac");
    }

    public String getImei() {
        return getProperty("imei");
    }

    public String getImsi() {
        return getProperty("imsi");
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPackageName() {
        return getProperty("packageName");
    }

    public String getAppName() {
        return getProperty("appName");
    }

    public String getVersionName() {
        return getProperty("versionName");
    }

    public String getVersionCode() {
        return getProperty("versionCode");
    }

    @Override
    public String getDeviceId() {
        return JSystem.nativeGetDeviceId();
    }

    @Override
    public String getDeviceUserId() {
        return JSystem.nativeGetDeviceUserId();
    }

    @Override
    public String getSdkUserId() {
        String userId = getProperty("SDK_UserId");
        // An unset or empty SDK_UserId falls back to the device user id from native.
        if (TextUtils.isEmpty(userId)) {
            userId = getDeviceUserId();
        }
        return userId;
    }

    @Override
    public boolean isDebug() {
        return getPropertyBoolean("APP_Debug", false);
    }

    @Override
    public boolean isDevelopmentDevice() {
        return getPropertyBoolean("APP_DevelopmentDevice", false);
    }

    @Override
    public boolean isScreenLandScape(Context context) {
        // Reads the current resource configuration, so square or undefined orientation counts as
        // not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void requestApi(String apiCode, Map<String, ?> params, int timeout, final RequestApiCallback callback) {
        JSdk.Internal.requestApi(apiCode, params, timeout, new JSdk.Internal.RequestApiCallback() {
            @Override
            public void onResult(int code, String message, String content) {
                // Passes the three values through unchanged, on whatever thread JSdk delivers
                // them.
                callback.onResult(code, message, content);
            }
        });
    }
}
