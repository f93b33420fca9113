/*
 * The launcher screen, holding an empty frame; a back press asks the SDK proxy before the activity
 * finishes.
 */
package com.torsavo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.garvirex.callback.ExitAppCallback;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    public void onBackPressed() {
        // When the SDK enables its exit prompt, the user's answer decides; otherwise back behaves
        // as usual.
        if (MainApplication.getSdkApiProxy().isExitApp()) {
            MainApplication.getSdkApiProxy().openExitApp(this, new ExitAppCallback() {
                @Override
                public void onExitApp(boolean exit) {
                    // Finishes only when the user confirms; a cancel keeps the activity running.
                    if (exit) {
                        finish();
                    }
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
