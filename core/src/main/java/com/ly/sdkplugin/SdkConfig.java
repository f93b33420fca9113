/*
 * Wraps one SDK's key-value properties. getSdkProperty returns null for a missing key. The channel
 * id comes from the global SdkManager system, not from this map.
 */
package com.ly.sdkplugin;

import com.ly.core.SdkManager;

import java.util.Map;

public class SdkConfig {
    private final Map<String, String> properties;

    public SdkConfig(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getSdkProperty(String key) {
        return properties.get(key);
    }

    public String getAppChannelId() {
        return SdkManager.getInstance().getSystem().getChannelId();
    }
}
