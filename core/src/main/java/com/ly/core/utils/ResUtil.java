/*
 * Looks up resource ids by name and type in the package stored by setResource. setResource must
 * run first because getId uses the stored Resources. Android's getIdentifier returns 0 when no
 * such resource exists.
 */
package com.ly.core.utils;

import android.content.res.Resources;

public class ResUtil {
    private static Resources resources;
    private static String packageName;

    public static void setResource(Resources res, String pkgName) {
        resources = res;
        packageName = pkgName;
    }

    public static int getId(String name, String defType) {
        return resources.getIdentifier(name, defType, packageName);
    }
}
