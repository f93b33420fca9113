/*
 * Tests activity lifecycle tracking with Activity registered as a main activity. Starting one must
 * make it both the main and the current activity, end background state and enter the main scene.
 * Stopping it must return to background, and finishing it must clear the main activity. The test
 * also counts app-callback dispatches across these steps.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ly.core.jni.JSystem;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void mainActivityForegroundBackgroundMainSceneAndUpdate() {
        SdkApi sdkApi = new SdkApi();
        sdkApi.setMainActivity(Collections.<Class<? extends Activity>>singletonList(Activity.class));
        sdkApi.init(RuntimeEnvironment.getApplication());
        final int[] dispatches = {0};
        sdkApi.setAppCallbackDispatch(new Runnable() {
            @Override
            public void run() {
                dispatches[0]++;
            }
        }, true);
        SdkManager sdk = SdkManager.getInstance();
        // Before any activity has started, the SDK counts as being in the background.
        assertTrue(sdk.isBackground);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(controller.get(), sdk.getMainActivity());
        assertSame(controller.get(), sdk.getCurrentActivity());
        assertFalse(sdk.isBackground);
        assertTrue(JSystem.isInMainScene());
        // The dispatch runnable has run twice by the time the started activity is idle, and
        // stopping it adds one more.
        assertEquals(2, dispatches[0]);
        // After 3 s of looper time, the first AppUpdateUtil log line must end with the activity's
        // class name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowLog.getLogsForTag("AppUpdateUtil").get(0).msg.endsWith("android.app.Activity"));

        controller.pause().stop();
        assertTrue(sdk.isBackground);
        assertEquals(3, dispatches[0]);
        sdkApi.dispatchAppCallback();
        controller.get().finish();
        assertNull(sdk.getMainActivity());
    }
}
