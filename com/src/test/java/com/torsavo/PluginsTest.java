/*
 * Checks what the TrackingIO and Bugly SDKs did once the app has started, through the recording
 * Tracking stub and CrashReport, and that Bugly's init fails when its config holds no app id.
 */
package com.torsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ly.core.SdkManager;
import com.ly.core.jni.JAnalytics;
import com.ly.plugins.crash.BuglySdk;
import com.ly.sdkplugin.SdkConfig;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    @Test
    public void trackingIoAndBugly() {
        Robolectric.buildActivity(MainActivity.class).setup();
        String deviceUserId = SdkManager.getInstance().getSystem().getDeviceUserId();
        // The channel id is recorded as null, so the config supplied none.
        assertTrue(Tracking.recorded.contains("initWithKeyAndChannelId 3f2e1d0c9b8a7f6e5d4c3b2a1f0e9d8c null"));

        JAnalytics.trackActivate(new HashMap<String, String>());
        // Activation registers the device user id as the TrackingIO account.
        assertTrue(Tracking.recorded.contains("setRegisterWithAccountID " + deviceUserId));
        Map<String, String> data = new HashMap<>();
        data.put("ecpm", "35");
        JAnalytics.setEvent("v_banner", data);
        JAnalytics.setEvent("unknown_event", data);
        JAnalytics.profileSignIn("", "user1");
        int size = Tracking.recorded.size();
        // v_banner maps to event_2 with ecpm carried as param1; unknown_event records nothing, so
        // the last two entries are the banner event and the sign-in.
        assertEquals("setEvent event_2 {param1=35}", Tracking.recorded.get(size - 2));
        assertEquals("setLoginSuccessBusiness user1", Tracking.recorded.get(size - 1));

        assertEquals("5a1b2c3d4e", CrashReport.getAppID());
        final boolean[] failed = {false};
        BuglySdk noAppId = new BuglySdk() {
            @Override
            public void onInitFail() {
                failed[0] = true;
            }
        };
        // A config with no properties, so this SDK finds no Bugly app id.
        noAppId.setup(SdkManager.getInstance().getSystem(), new SdkConfig(new HashMap<String, String>()));
        noAppId.init(RuntimeEnvironment.getApplication(), new HashMap<String, String>());
        assertTrue(failed[0]);
        // The failed init leaves the app id set at start-up in place.
        assertFalse(CrashReport.getAppID().isEmpty());
    }
}
