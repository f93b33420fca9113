/*
 * Pairs a fixed error code and message with an optional code and message from the ad SDK. sdkCode
 * and sdkMsg stay 0 and null until they are set.
 */
package com.ly.sdkplugin.ads;

public class AdError {
    public final int code;
    public final String msg;
    public int sdkCode;
    public String sdkMsg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    public void setSdkMsg(String sdkMsg) {
        this.sdkMsg = sdkMsg;
    }
}
