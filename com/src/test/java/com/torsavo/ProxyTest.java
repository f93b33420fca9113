/*
 * Runs SdkApiProxy's device and UI helpers against a started MainActivity and checks what each
 * leaves behind: dispatch runs across lifecycle changes, a toast, the clipboard, vibration, a
 * package lookup, the user agreement flag and pages, and the SDK's app info dialog.
 */
package com.torsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvirex.internal.SdkApiProxy;
import com.ly.core.SdkManager;
import com.ly.core.ui.UserAgreementActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

    @Test
    public void proxyForwardsToTheSdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SdkApiProxy proxy = MainApplication.getSdkApiProxy();

        final List<Object> dispatched = new ArrayList<>();
        // The runnable counts its runs; pausing and stopping gives one, starting and resuming a
        // second.
        proxy.setAppCallbackDispatch(new Runnable() {
            @Override
            public void run() {
                dispatched.add(this);
            }
        }, true);
        controller.pause().stop();
        assertEquals(1, dispatched.size());
        controller.start().resume();
        assertEquals(2, dispatched.size());
        proxy.dispatchAppCallback();

        proxy.showToast("提示");
        assertEquals("提示", ShadowToast.getTextOfLatestToast());
        assertTrue(proxy.copyToClipboard("剪贴板"));
        assertEquals("剪贴板", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // The Robolectric device reports a vibrator, so the vibrate and cancel calls below run
        // without failing.
        assertTrue(proxy.hasVibrator());
        proxy.vibrate(100, 50);
        proxy.cancelVibrate();
        // The app's own package counts as installed.
        assertTrue(proxy.checkAppInstalled("com.torsavo"));
        // An empty URL opens no browser and returns false.
        assertFalse(proxy.openSysWebBrowser(""));
        // The agreement starts unaccepted in a fresh app, and setUserAgreement changes what
        // isAgreeUserAgreement returns.
        assertFalse(proxy.isAgreeUserAgreement());
        proxy.setUserAgreement(true);
        assertTrue(proxy.isAgreeUserAgreement());

        // Both calls start UserAgreementActivity; getNextStartedActivity hands back the most
        // recent start first, hence the privacy page before the user agreement in the arrays.
        proxy.openUserAgreement(activity);
        proxy.openPrivacyPolicy(activity);
        String[] titles = {"隐私政策", "用户协议"};
        String[] urls = {"http://127.0.0.1:18080/privacy_policy.html", "http://127.0.0.1:18080/user_agreement.html"};
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Each intent is replayed into a real page to check its title, the URL its WebView
            // loaded, and that close finishes it.
            UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.ly_useragreement_title)).getText().toString());
            WebView webView = page.findViewById(R.id.ly_useragreement_webview);
            assertEquals(urls[i], shadowOf(webView).getLastLoadedUrl());
            page.findViewById(R.id.ly_useragreement_close).performClick();
            assertTrue(page.isFinishing());
        }

        SdkManager.getInstance().showAppInfo(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The app info dialog lists the app id from the configuration.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("AppId : 10001"));

        proxy.printLog(3, "ProxyTest", "日志");
    }
}
