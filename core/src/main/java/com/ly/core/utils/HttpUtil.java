/*
 * Declares the callback for HTTP results. It gets a transport error code and message, the HTTP
 * status code and the response body.
 */
package com.ly.core.utils;

public class HttpUtil {

    public interface RequestHttpCallback {
        void onResult(int errorCode, String errorMsg, int httpStatusCode, String responseBody);
    }
}
