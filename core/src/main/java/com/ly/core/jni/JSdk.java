/*
 * Declares the native SDK init entry and, in Internal, helpers built on JSystem. These are a
 * property listener hook for SDK_EnableInitSdk and the JSON request path to the API server, which
 * wraps JSystem.Internal.httpPost and turns its result into a single code, message and content.
 */
package com.ly.core.jni;

import com.ly.core.utils.HttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSdk {

    public static native void nativeInit(int sdkThreadHandType);

    public static class Internal {

        public interface RequestApiCallback {
            void onResult(int code, String message, String content);
        }

        public static void regOnEnableInitSdk(Runnable runnable) {
            JSystem.regPropertyListener("SDK_EnableInitSdk", runnable);
        }

        /**
         * POSTs {appId, deviceId, params} to APP_ApiUrl + apiCode. The reply's code, message and
         * content (as text) reach the callback on the UI thread; a transport error gives a
         * negative code, an HTTP status other than 200 gives that status.
         */
        public static void requestApi(String apiCode, Map<String, ?> params, int timeout, final RequestApiCallback callback) {
            String body;
            try {
                JSONObject request = new JSONObject();
                request.put("appId", JSystem.nativeGetProperty("APP_Id"));
                request.put("deviceId", JSystem.nativeGetDeviceId());
                // A null params map is sent as {}, so the server always receives a params object.
                request.put("params", params == null ? new JSONObject() : new JSONObject(params));
                body = request.toString();
            } catch (JSONException e) {
                // A failed body build is reported synchronously on the caller's thread, before any
                // HTTP work starts.
                callback.onResult(-1, e.getMessage(), null);
                return;
            }
            String url = JSystem.nativeGetProperty("APP_ApiUrl") + apiCode;
            JSystem.Internal.httpPost(url, body, "application/json", timeout, new HttpUtil.RequestHttpCallback() {
                @Override
                public void onResult(int errorCode, String errorMsg, int httpStatusCode, String responseBody) {
                    if (errorCode != 0) {
                        // Transport errors are made negative, so the result never reads as
                        // success: errorCode 5 becomes -5, while -3 stays -3.
                        callback.onResult(errorCode < 0 ? errorCode : -errorCode, errorMsg, null);
                    } else if (httpStatusCode != 200) {
                        // Any status other than 200 becomes the code itself, e.g. 404 with the raw
                        // body as content.
                        callback.onResult(httpStatusCode, "http " + httpStatusCode, responseBody);
                    } else {
                        try {
                            JSONObject reply = new JSONObject(responseBody);
                            // content is passed as text whatever its JSON type. An object becomes
                            // its JSON string and a string stays as it is, so
                            // {"code":0,"content":"not json"} gives code 0 with content "not
                            // json". A missing content gives null. A reply that lacks "code" or is
                            // not an object gives -1 with the raw body.
                            String content = reply.has("content") ? reply.get("content").toString() : null;
                            callback.onResult(reply.getInt("code"), reply.optString("message"), content);
                        } catch (JSONException e) {
                            callback.onResult(-1, "bad reply: " + e.getMessage(), responseBody);
                        }
                    }
                }
            });
        }
    }
}
