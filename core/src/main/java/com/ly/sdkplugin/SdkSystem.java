/*
 * Abstract contract that plugins depend on. It covers API requests with a result callback, device
 * and user identifiers, debug and development-device flags, and screen orientation.
 */
package com.ly.sdkplugin;

import android.content.Context;

import java.util.Map;

/**
 * What the SDK offers its plugins.
 */
public abstract class SdkSystem {

    /**
     * Receives the outcome of requestApi as a code, a message and the response content.
     */
    public interface RequestApiCallback {
        void onResult(int code, String message, String content);
    }

    public abstract void requestApi(String apiCode, Map<String, ?> params, int timeout, RequestApiCallback callback);

    public abstract String getDeviceId();

    public abstract String getDeviceUserId();

    public abstract String getSdkUserId();

    public abstract boolean isDebug();

    public abstract boolean isDevelopmentDevice();

    public abstract boolean isScreenLandScape(Context context);
}
