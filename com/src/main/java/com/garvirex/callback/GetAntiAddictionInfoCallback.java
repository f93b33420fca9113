/*
 * Reports a real-name time and status, or a failure code.
 */
package com.garvirex.callback;

public interface GetAntiAddictionInfoCallback {
    void onSuccess(String realNameTime, int realNameStatus);

    void onFailure(int code);
}
