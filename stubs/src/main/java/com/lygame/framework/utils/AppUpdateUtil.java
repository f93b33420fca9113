// Stands in for the game framework's update checker (com.lygame.framework.utils.AppUpdateUtil).
// A plain stand-in written for this project: it only logs that an update check ran.
package com.lygame.framework.utils;

import android.app.Activity;
import android.util.Log;

public final class AppUpdateUtil {
    private static final String TAG = "AppUpdateUtil";

    private AppUpdateUtil() {
    }

    public static void doUpdate(Activity activity) {
        Log.i(TAG, "update check ran for " + (activity == null ? "no activity" : activity.getClass().getName()));
    }
}
