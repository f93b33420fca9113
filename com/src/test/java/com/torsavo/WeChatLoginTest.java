/*
 * Runs the account login end to end under Robolectric. MainActivity is set up first, then
 * JAccount.login runs against local HTTP servers and the first callback's values are checked. Each
 * login points the APP_ApiUrl property at a server, gathers the listener's callback into a list,
 * and polls the main looper until a result arrives. Any WXEntryActivity started along the way is
 * built by hand and must finish itself at once. The cases are a successful login, servers given a
 * wx_appid or wx_scope override, and a reply whose content is not a JSON object.
 */
package com.torsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ly.core.SdkManager;
import com.ly.core.jni.JAccount;
import com.ly.core.jni.JSystem;
import com.ly.sdkplugin.account.BaseAccountPlugin;
import com.sun.net.httpserver.HttpServer;
import com.torsavo.wxapi.WXEntryActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * Polls up to 1000 times at 10 ms, about 10 seconds in all. Each round idles the main looper
     * so that posted callbacks run, and the assertion fails if still no result has arrived.
     */
    static void await(List<?> results) throws InterruptedException {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Robolectric records started activities rather than launching them, so a started
            // WXEntryActivity is created here from its intent and must already be finishing after
            // onCreate.
            if (intent != null && intent.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
                assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
            }
        }
        assertFalse(results.isEmpty());
    }

    /**
     * Sets the API base URL as a global property, so every request after this reaches that server.
     * Returns the first callback's values: {0, timestamp, token, userId} on success, or {code,
     * message} on failure.
     */
    private static Object[] login(String apiUrl) throws InterruptedException {
        JSystem.nativeSetProperty("APP_ApiUrl", apiUrl);
        final List<Object[]> results = new ArrayList<>();
        JAccount.login(new BaseAccountPlugin.LoginListener() {
            @Override
            public void onLoginSuccess(long timestamp, String token, String userId) {
                results.add(new Object[] {0, timestamp, token, userId});
            }

            @Override
            public void onLoginFail(int code, String message) {
                results.add(new Object[] {code, message});
            }
        });
        await(results);
        return results.get(0);
    }

    private static Object[] login(String key, String value) throws Exception {
        // Port 0 lets the stub take a free port, and a null key starts it with no override map.
        ApiServer server = new ApiServer(0, key == null ? null : Collections.singletonMap(key, value));
        server.start();
        try {
            return login(server.getUrl());
        } finally {
            // Runs even when the login assertion or await throws, so no server outlives its case.
            server.stop();
        }
    }

    @Test
    public void weChatLoginEndToEnd() throws Exception {
        // Set up first so that a current or main activity exists for JAccount.login to hand to the
        // plugin.
        Robolectric.buildActivity(MainActivity.class).setup();

        Object[] result = login(null, null);
        assertEquals(0, result[0]);
        assertTrue((long) result[1] > 0);
        // The token must be 32 characters long, and the user id must equal the SDK user id that
        // SdkSystem reports after login and start with "o".
        assertEquals(32, ((String) result[2]).length());
        assertEquals(result[3], SdkManager.getInstance().getSystem().getSdkUserId());
        assertTrue(((String) result[3]).startsWith("o"));

        assertEquals(-10, login("wx_appid", "not-a-wechat-id")[0]);
        assertEquals(-11, login("wx_scope", "snsapi_friends")[0]);

        // Binds to loopback on a free port. Every path answers HTTP 200 with code 0 and a content
        // string that is not a JSON object, and the login must then fail with -2.
        HttpServer badServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        badServer.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"content\":\"not json\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        badServer.start();
        try {
            // The URL ends in "/" because requestApi appends the apiCode straight onto APP_ApiUrl.
            assertEquals(-2, login("http://127.0.0.1:" + badServer.getAddress().getPort() + "/")[0]);
        } finally {
            badServer.stop(0);
        }
    }
}
