/*
 * Keeps static app state: the application context from init and an optional list of main-activity
 * classes from setMainActivity. isMainActivity matches an activity's class against that list, or
 * against the launcher activity when no list is set. isMainProcess compares the process name with
 * the package name; it needs init to have run and Application.getProcessName, which is API 28 and
 * later.
 */
package com.ly.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ly.core.SdkManager;

import java.util.List;

public class AppUtils {
    private static Context context;
    private static List<Class<? extends Activity>> mainActivityClasses;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setMainActivity(List<Class<? extends Activity>> classes) {
        mainActivityClasses = classes;
    }

    public static boolean isMainActivity(Activity activity) {
        // A null or empty list falls back to the launcher check, so passing an empty list behaves
        // as if none was set.
        if (mainActivityClasses == null || mainActivityClasses.isEmpty()) {
            return isLaunchActivity(activity);
        }
        // Matches exact classes only, so a subclass of a listed class does not count.
        return mainActivityClasses.contains(activity.getClass());
    }

    public static boolean isLaunchActivity(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Returns false when the package has no launch intent.
        return intent != null && activity.getComponentName().equals(intent.getComponent());
    }

    public static boolean isMainProcess() {
        return context.getPackageName().equals(Application.getProcessName());
    }

    public static boolean isInMainActivity() {
        Activity activity = SdkManager.getInstance().getCurrentActivity();
        return activity != null && isMainActivity(activity);
    }
}
