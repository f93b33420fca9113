/*
 * Bridges account calls to the account plugins. login uses only the first BaseAccountPlugin that
 * the plugin manager returns, while loginout asks every account plugin to log out. Both calls pass
 * the current or main activity.
 */
package com.ly.core.jni;

import com.ly.core.SdkManager;
import com.ly.sdkplugin.account.BaseAccountPlugin;

import java.util.List;

public class JAccount {

    public static native boolean nativeApiIsAgreeUserAgreement();

    public static native void nativeApiSetUserAgreement(boolean isAgree);

    /**
     * Logs in through the configured account plugin, with the current or main activity.
     */
    public static void login(BaseAccountPlugin.LoginListener loginListener) {
        List<BaseAccountPlugin> plugins = SdkManager.getInstance().getPluginManager().getPlugins(BaseAccountPlugin.class);
        // With no account plugin configured, the listener fails at once with code -1 and a fixed
        // message, and no login is attempted.
        if (plugins.isEmpty()) {
            loginListener.onLoginFail(-1, "登录失败，未配置登录插件");
            return;
        }
        // The listener is set before login so the plugin can report to it, and each login call
        // replaces the previous listener.
        plugins.get(0).setLoginListener(loginListener);
        plugins.get(0).login(SdkManager.getInstance().getCurrentOrMainActivity());
    }

    public static void loginout() {
        for (BaseAccountPlugin plugin : SdkManager.getInstance().getPluginManager().getPlugins(BaseAccountPlugin.class)) {
            plugin.loginout(SdkManager.getInstance().getCurrentOrMainActivity());
        }
    }
}
