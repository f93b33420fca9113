/*
 * Reports the device brand, manufacturer and display build string, read directly from
 * android.os.Build fields.
 */
package com.ly.core.utils;

import android.os.Build;

public class RomUtil {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }
}
