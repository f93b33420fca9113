/*
 * Sends requests through the app's SDK proxy to a local stub API server and checks both callback
 * types. The server's address is set as APP_ApiUrl before any request, results from either
 * callback land in one list in arrival order, and the last lookup, made after the server stops,
 * must fail.
 */
package com.torsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvirex.callback.GetAntiAddictionInfoCallback;
import com.garvirex.callback.RequestApiCallback;
import com.garvirex.internal.SdkApiProxy;
import com.ly.core.SdkManager;
import com.ly.core.jni.JSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyRequestApiTest {

    @Test
    public void requestApiAndAntiAddictionInfo() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        SdkApiProxy proxy = MainApplication.getSdkApiProxy();
        ApiServer server = new ApiServer(0, null);
        // The anti-addiction lookup is keyed by the device id, so the stub's entry is stored under
        // this device's id.
        server.realNames.put(SdkManager.getInstance().getSystem().getDeviceId(), new ApiServer.RealName("2024-01-01", 1));
        server.start();
        final List<Object> results = new ArrayList<>();
        RequestApiCallback requestApiCallback = new RequestApiCallback() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onFailure(int code, String message) {
                results.add(code);
            }
        };
        GetAntiAddictionInfoCallback antiAddictionCallback = new GetAntiAddictionInfoCallback() {
            @Override
            public void onSuccess(String realNameTime, int realNameStatus) {
                results.add(realNameTime + " " + realNameStatus);
            }

            @Override
            public void onFailure(int code) {
                results.add(code);
            }
        };
        try {
            JSystem.nativeSetProperty("APP_ApiUrl", server.getUrl());
            // A successful request passes the result text to onSuccess, checked here by an
            // identifier it contains.
            proxy.requestApi("wx/register", Collections.<String, Object>singletonMap("wx_code", "abc"), 7, requestApiCallback);
            // Each reply is awaited before results is read, and each check removes its entry so
            // the next one is again at index 0.
            WeChatLoginTest.await(results);
            assertTrue(((String) results.remove(0)).contains("oa9993e364706816aba3e2571785"));
            proxy.requestApi("no/such", null, 7, requestApiCallback);
            WeChatLoginTest.await(results);
            // An unknown path fails with the HTTP status as its code.
            assertEquals(404, results.remove(0));
            proxy.doGetAntiAddictionInfo(null, antiAddictionCallback);
            WeChatLoginTest.await(results);
            // The success gives realNameTime and realNameStatus from the server entry, joined by a
            // space.
            assertEquals("2024-01-01 1", results.remove(0));
        } finally {
            server.stop();
        }
        // With the server stopped, the same lookup fails with a negative code rather than an HTTP
        // status.
        proxy.doGetAntiAddictionInfo(null, antiAddictionCallback);
        WeChatLoginTest.await(results);
        assertTrue((int) results.remove(0) < 0);
    }
}
