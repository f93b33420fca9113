/*
 * Opens the app-private "lywx" SharedPreferences file in init and keeps it in a static field
 * shared by the whole process.
 */
package com.ly.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorageUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("lywx", Context.MODE_PRIVATE);
    }
}
