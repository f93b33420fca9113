// A plain stand-in for the GroMore ad SDK's AdError, written for this project (not the GroMore SDK):
// the error that load, render and video callbacks carry.
package com.bytedance.msdk.api;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
