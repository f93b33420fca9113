/*
 * Reads device identifiers and the SIM operator from Settings.Secure and TelephonyManager. Each
 * getter catches any exception and returns null instead. For example, the TelephonyManager calls
 * throw a SecurityException when the phone-state permission is missing, and the caller sees null
 * rather than a crash. Callers must therefore treat null as "unavailable" for every value here.
 */
package com.ly.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SystemDeviceInfo {

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMeid(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getMeid();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getSubscriberId returns the SIM's IMSI.
     */
    public static String getImsi(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getSimOperator returns the SIM's MCC+MNC digits, or an empty string when the SIM is not
     * ready.
     */
    public static String getSimOperator(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }
}
