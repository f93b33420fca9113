/*
 * Delivers a request's result text, or a failure code and message.
 */
package com.garvirex.callback;

public interface RequestApiCallback {
    void onSuccess(String result);

    void onFailure(int code, String message);
}
