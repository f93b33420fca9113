/*
 * Tells the caller whether the user chose to leave the app.
 */
package com.garvirex.callback;

public interface ExitAppCallback {
    void onExitApp(boolean exit);
}
