/*
 * Shows the given text in an alert with a fixed app-info title and one confirm button that only
 * closes it. show builds and displays the dialog immediately, so it has to be called on the UI
 * thread of a live activity.
 */
package com.ly.core.ui;

import android.app.Activity;
import android.app.AlertDialog;

public class AppInfoDialog {
    private final Activity activity;
    private final String text;

    public AppInfoDialog(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public void show() {
        // A button with no listener dismisses the dialog when clicked.
        new AlertDialog.Builder(activity)
                .setTitle("应用信息")
                .setMessage(text)
                .setPositiveButton("确定", null)
                .show();
    }
}
