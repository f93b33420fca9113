/*
 * Base for a third-party SDK integration. setup stores the shared SdkSystem and this SDK's
 * SdkConfig. Subclasses implement init and report the outcome through onInitSuccess or onInitFail,
 * which here only log under the SDK's name. By default there are no optional permissions, no
 * plugin classes and no ad loader for any placement type.
 */
package com.ly.sdkplugin;

import android.app.Activity;
import android.content.Context;

import com.ly.core.SdkManager;
import com.ly.core.utils.Logger;
import com.ly.sdkplugin.ads.BaseAdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseSdk {
    private SdkSystem sdkSystem;
    private SdkConfig sdkConfig;

    /**
     * Until setup runs, getSdkSystem and getSdkConfig return null, and so does getSdkSystem on
     * every plugin built on this SDK.
     */
    public void setup(SdkSystem sdkSystem, SdkConfig sdkConfig) {
        this.sdkSystem = sdkSystem;
        this.sdkConfig = sdkConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public SdkSystem getSdkSystem() {
        return sdkSystem;
    }

    /**
     * Returns a new empty list on each call, so callers may modify it.
     */
    public List<String> getOptionalPermissionList() {
        return new ArrayList<>();
    }

    public abstract void init(Context context, Map<String, String> config);

    public void onInitSuccess() {
        Logger.i(getName(), "init success");
    }

    public void onInitFail() {
        Logger.i(getName(), "init fail");
    }

    public List<Class<? extends BasePlugin>> getPluginClassList() {
        return new ArrayList<>();
    }

    public abstract String getName();

    /**
     * Returns whatever SdkManager's getCurrentOrMainActivity gives; subclasses may override this.
     */
    public Activity getInitFackActivity() {
        return SdkManager.getInstance().getCurrentOrMainActivity();
    }

    public Class<? extends BaseAdLoader> getAdLoaderClass(String placementType) {
        return null;
    }
}
