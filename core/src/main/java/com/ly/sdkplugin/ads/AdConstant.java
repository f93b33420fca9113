/*
 * Shared error values for a failed ad load (code 1) and a failed ad show (code 2).
 */
package com.ly.sdkplugin.ads;

public class AdConstant {
    public static final AdError AdLoadError = new AdError(1, "load ad error");
    public static final AdError AdShowError = new AdError(2, "show ad error");
}
