/*
 * Writes info-level logcat lines only while the public isEnable flag is true. The Throwable
 * overload logs under the fixed tag, with the stack trace.
 */
package com.ly.core.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "lysdk";

    public static boolean isEnable;

    public static void i(Throwable e) {
        if (isEnable) {
            Log.i(TAG, e.toString(), e);
        }
    }

    public static void i(String tag, String msg) {
        if (isEnable) {
            Log.i(tag, msg);
        }
    }
}
