/*
 * Builds SDK and plugin instances from the "sdks" array of AppConfig and answers lookups over
 * them. init must run first. For each entry it loads the class through the app class loader, sets
 * it up with string properties, and creates one instance of each plugin class the SDK lists,
 * passing the SDK to that plugin's constructor. initPermission and initSdks then walk the SDKs in
 * config order, while getSdk and getPlugins search the lists that init built. The lists are only
 * ever appended to, so a second init adds duplicates.
 */
package com.ly.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ly.core.jni.JSystem;
import com.ly.core.utils.Logger;
import com.ly.sdkplugin.BasePlugin;
import com.ly.sdkplugin.BaseSdk;
import com.ly.sdkplugin.SdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates the SDKs that AppConfig's "sdks" names, with their plugins.
 */
public class SdkPluginManager {

    private final SdkManager sdkManager;
    /**
     * Kept in config order; getSdk returns the first SDK whose name matches.
     */
    private final List<BaseSdk> sdkList = new ArrayList<>();
    /**
     * Holds every plugin of every SDK, ordered by SDK and then by the SDK's plugin class list;
     * getPlugins filters it by type.
     */
    private final List<BasePlugin> pluginList = new ArrayList<>();

    public SdkPluginManager(SdkManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    public void init() {
        JSONArray sdks = SdkSystem.getAppConfig(sdkManager.getApplication()).optJSONArray("sdks");
        // A missing or non-array "sdks" gives null here, which leaves both lists empty.
        for (int i = 0; sdks != null && i < sdks.length(); i++) {
            JSONObject sdkJson = sdks.optJSONObject(i);
            // An exception in one entry is logged and the loop moves on. Such entries include a
            // non-object entry, a missing "class", or a class that fails to load or is not a
            // BaseSdk. The SDK is added before its plugins, so a plugin failure keeps the SDK and
            // any plugins made before it.
            try {
                Map<String, String> properties = new HashMap<>();
                JSONObject propertiesJson = sdkJson.optJSONObject("properties");
                if (propertiesJson != null) {
                    Iterator<String> keys = propertiesJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Values are stored through optString, so the number 5 becomes "5" and
                        // true becomes "true".
                        properties.put(key, propertiesJson.optString(key));
                    }
                }
                Class<?> sdkClass = sdkManager.getAppClassLoader().loadClass(sdkJson.getString("class"));
                BaseSdk sdk = (BaseSdk) sdkClass.newInstance();
                sdk.setup(sdkManager.getSystem(), new SdkConfig(properties));
                sdkList.add(sdk);
                for (Class<? extends BasePlugin> pluginClass : sdk.getPluginClassList()) {
                    pluginList.add(pluginClass.getConstructor(BaseSdk.class).newInstance(sdk));
                }
            } catch (Exception e) {
                Logger.i(e);
            }
        }
    }

    /**
     * With autoRequestPermission 1 and an activity up, asks for the SDKs' optional permissions
     * that are not granted yet; they are optional, so init does not wait for the answer.
     */
    public void initPermission(boolean finish, int autoRequestPermission) {
        Activity activity = sdkManager.getCurrentOrMainActivity();
        if (autoRequestPermission == 1 && activity != null) {
            List<String> permissions = new ArrayList<>();
            // Gathers ungranted permissions across all SDKs, each only once, so two SDKs naming
            // the same permission give one entry in the request.
            for (BaseSdk sdk : sdkList) {
                for (String permission : sdk.getOptionalPermissionList()) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                            && !permissions.contains(permission)) {
                        permissions.add(permission);
                    }
                }
            }
            if (!permissions.isEmpty()) {
                activity.requestPermissions(permissions.toArray(new String[0]), 1);
            }
        }
        // Native is told that permission init is done only when finish is set; otherwise the
        // caller has to report it, for example through SdkApi.initPermissionFinish.
        if (finish) {
            JSystem.nativeOnInitPermissionFinish();
        }
    }

    /**
     * Each SDK's init failure, Errors included, is logged and reported to that same SDK through
     * onInitFail, and the loop goes on to the next SDK.
     */
    public void initSdks(Context context) {
        for (BaseSdk sdk : sdkList) {
            try {
                sdk.init(context, sdk.getSdkConfig().getProperties());
            } catch (Throwable e) {
                Logger.i(e);
                sdk.onInitFail();
            }
        }
    }

    public BaseSdk getSdk(String name) {
        for (BaseSdk sdk : sdkList) {
            // Calls equals on the SDK's own name, so a name that does not match any SDK returns
            // null.
            if (sdk.getName().equals(name)) {
                return sdk;
            }
        }
        return null;
    }

    /**
     * Returns a new list on each call, in plugin order; JAccount.login relies on this order and
     * uses the first account plugin.
     */
    public <T> List<T> getPlugins(Class<T> type) {
        List<T> plugins = new ArrayList<>();
        for (BasePlugin plugin : pluginList) {
            if (type.isInstance(plugin)) {
                plugins.add(type.cast(plugin));
            }
        }
        return plugins;
    }
}
