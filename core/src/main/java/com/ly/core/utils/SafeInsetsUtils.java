/*
 * Reads an activity's display-cutout safe insets into a Rect. Returns null when the decor view has
 * no root insets or the display has no cutout.
 */
package com.ly.core.utils;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class SafeInsetsUtils {

    public static Rect getSafeInsets(Activity activity) {
        // getRootWindowInsets is null until the decor view is attached to a window, so calling
        // this too early yields null.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return null;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return null;
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }
}
