/*
 * Base for a plugin tied to one owning BaseSdk, which is reachable directly or through its
 * SdkSystem. Each subclass supplies its own name.
 */
package com.ly.sdkplugin;

public abstract class BasePlugin {
    private final BaseSdk sdk;

    public BasePlugin(BaseSdk sdk) {
        this.sdk = sdk;
    }

    public BaseSdk getSdk() {
        return sdk;
    }

    public SdkSystem getSdkSystem() {
        return sdk.getSdkSystem();
    }

    public abstract String getName();
}
