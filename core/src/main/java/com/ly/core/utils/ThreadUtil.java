/*
 * Wraps a Handler bound to the main looper and a per-frame callback that drives native dispatch.
 * init must run before getHandler, postDelayed, or runOnUiThread from a background thread, because
 * all of them use the handler that init creates.
 */
package com.ly.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.ly.core.jni.JSystem;

public class ThreadUtil {
    private static Handler handler;

    public static void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, synchronously. From any other thread it is
        // queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void startNativeUpdate() {
        // Choreographer.getInstance is per thread and needs a looper, so this must be called on a
        // looper thread, normally the main one.
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                JSystem.nativeDispatchAppCallback();
                // Choreographer frame callbacks fire only once, so re-posting inside doFrame keeps
                // JSystem.nativeDispatchAppCallback running on every frame.
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }
}
