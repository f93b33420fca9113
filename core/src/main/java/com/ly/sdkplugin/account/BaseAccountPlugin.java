/*
 * Base for login plugins. Subclasses implement login and loginout, then call onLoginSuccess or
 * onLoginFail, which pass the result to the optional listener. On success, the user id is also
 * written to the native property store.
 */
package com.ly.sdkplugin.account;

import android.content.Context;

import com.ly.core.jni.JSystem;
import com.ly.sdkplugin.BasePlugin;
import com.ly.sdkplugin.BaseSdk;

public abstract class BaseAccountPlugin extends BasePlugin {

    public interface LoginListener {
        void onLoginSuccess(long timestamp, String token, String userId);

        void onLoginFail(int code, String message);
    }

    private LoginListener loginListener;

    public BaseAccountPlugin(BaseSdk baseSdk) {
        super(baseSdk);
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public abstract void login(Context context);

    public abstract void loginout(Context context);

    public void onLoginSuccess(long timestamp, String token, String userId) {
        // The property is stored before the listener runs, so a listener can already read
        // SDK_UserId.
        JSystem.nativeSetProperty("SDK_UserId", userId);
        // With no listener set, only the stored user id survives a success, and a failure is
        // dropped entirely.
        if (loginListener != null) {
            loginListener.onLoginSuccess(timestamp, token, userId);
        }
    }

    public void onLoginFail(int code, String message) {
        if (loginListener != null) {
            loginListener.onLoginFail(code, message);
        }
    }
}
