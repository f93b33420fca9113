/*
 * Tests the JSystem and JSdk bridges: property listeners, device helpers, HTTP through the native
 * core against a local ApiServer stub, and requestApi result mapping. The @Before step initialises
 * SdkManager with the Robolectric application before each test. Network results come back through
 * the main looper, so await polls for them.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ly.core.jni.JSdk;
import com.ly.core.jni.JSystem;
import com.ly.core.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CoreSystemTest {

    private Application app;

    @Before
    public void init() {
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication());
        app = SdkManager.getInstance().getApplication();
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about 10 s in all. Each round idles the main
     * looper so posted callbacks can run. Fails if no result arrived.
     */
    static void await(List<?> results) throws InterruptedException {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(results.isEmpty());
    }

    @Test
    public void propertyListenerWaitsForItsKeyAndRunsOnce() {
        final int[] runs = {0};
        // The listener must fire only for its own key, and only once even though that key is set
        // twice.
        JSystem.regPropertyListener("TEST_Key", new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        });
        JSystem.nativeSetProperty("TEST_Other", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs[0]);
        // The key is set first to an int and then to a string; reading it back gives the last
        // value, "6".
        JSystem.nativeSetProperty("TEST_Key", 5);
        JSystem.nativeSetProperty("TEST_Key", "6");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
        assertEquals("6", JSystem.nativeGetProperty("TEST_Key"));
    }

    @Test
    public void deviceCalls() {
        // In this Robolectric setup the network state is 1 and safe insets are null.
        assertEquals(1, JSystem.getNetWorkState());
        assertNull(JSystem.getSafeInsets());
        assertTrue(JSystem.isMainProcess());
        assertFalse(JSystem.getExternalPath().isEmpty());
        assertTrue(JSystem.copyToClipboard("复制"));
        assertEquals("复制", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        JSystem.vibrate(200, 128);
        assertTrue(((ShadowVibrator) shadowOf(app.getSystemService(android.os.Vibrator.class))).isVibrating());
        assertTrue(JSystem.openSysWebBrowser("http://127.0.0.1/page"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/page", intent.getDataString());
        // An empty url must return false.
        assertFalse(JSystem.openSysWebBrowser(""));
        assertTrue(JSystem.checkAppInstalled(app.getPackageName()));
        assertFalse(JSystem.checkAppInstalled("no.such.app"));
        JSystem.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpGetAndPostThroughTheNativeCore() throws Exception {
        ApiServer server = new ApiServer(0, null);
        server.start();
        try {
            final List<Object[]> results = new ArrayList<>();
            HttpUtil.RequestHttpCallback callback = new HttpUtil.RequestHttpCallback() {
                @Override
                public void onResult(int errorCode, String errorMsg, int httpStatusCode, String responseBody) {
                    // Callbacks must arrive on the main thread, which is why await idles the main
                    // looper.
                    assertTrue(Looper.myLooper() == Looper.getMainLooper());
                    results.add(new Object[] {errorCode, httpStatusCode, responseBody});
                }
            };
            JSystem.Internal.httpPost(server.getUrl() + "wx/register", "{\"params\":{\"wx_code\":\"abc\"}}",
                    "application/json", 5000, callback);
            await(results);
            assertEquals(0, results.get(0)[0]);
            assertEquals(200, results.get(0)[1]);
            // The HTTP callback receives the raw body, so openId is read from content inside that
            // JSON.
            assertEquals("oa9993e364706816aba3e2571785",
                    new JSONObject((String) results.get(0)[2]).getJSONObject("content").getString("openId"));
            results.clear();
            int port = server.getPort();
            // The port is saved before stopping, so the GET targets a closed port and must report
            // a negative error code.
            server.stop();
            JSystem.Internal.httpGet("http://127.0.0.1:" + port + "/", 2000, callback);
            await(results);
            assertTrue((int) results.get(0)[0] < 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void requestApiGivesCodeMessageAndContent() throws Exception {
        ApiServer server = new ApiServer(0, null);
        server.start();
        final List<Object[]> results = new ArrayList<>();
        JSdk.Internal.RequestApiCallback callback = new JSdk.Internal.RequestApiCallback() {
            @Override
            public void onResult(int code, String message, String content) {
                results.add(new Object[] {code, message, content});
            }
        };
        try {
            // requestApi calls are expected to use the APP_ApiUrl property as their base, so it is
            // pointed at the stub first.
            JSystem.nativeSetProperty("APP_ApiUrl", server.getUrl());
            JSdk.Internal.requestApi("wx/get_wx_param", null, 5000, callback);
            await(results);
            assertEquals(0, results.get(0)[0]);
            // Unlike the raw HTTP body, content here is already the inner object, so wx_appid is
            // read at its top level.
            assertTrue(new JSONObject((String) results.get(0)[2]).getString("wx_appid").startsWith("wx"));
            results.clear();
            JSdk.Internal.requestApi("wx/register", null, 5000, callback);
            await(results);
            // A register call with no parameters must give code 400 and null content.
            assertEquals(400, results.get(0)[0]);
            assertNull(results.get(0)[2]);
        } finally {
            server.stop();
        }
        results.clear();
        // The server is stopped by now, so this request must fail with a negative code.
        JSdk.Internal.requestApi("wx/get_wx_param", null, 2000, callback);
        await(results);
        assertTrue((int) results.get(0)[0] < 0);
    }
}
