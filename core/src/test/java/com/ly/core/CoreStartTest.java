/*
 * Checks that SDK start-up holds back identifier collection and the enable-init callback until the
 * user agreement is accepted, then fills the app, channel and device properties. The test first
 * seeds package metadata, an Android id and an IMEI. At the end it checks that JSystem.init
 * returns the IMEI only after the phone-state permission is granted.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ly.core.jni.JSystem;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void initWaitsForTheAgreementThenRunsPermissionAndInit() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        // The test expects "12_34_x" to give project id 12 and channel id 34.
        info.applicationInfo.metaData.putString("hume_channel", "12_34_x");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");

        SdkManager.getInstance().init(app);
        final int[] enabled = {0};
        SdkManager.getInstance().regOnEnableInitSdk(new Runnable() {
            @Override
            public void run() {
                enabled[0]++;
            }
        });
        // idleFor advances the main looper's clock by 10 ms and runs all work due by then, so
        // anything init posted has run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        SdkSystem system = SdkManager.getInstance().getSystem();
        assertTrue(SdkManager.getInstance().isSdkMustAgreeUserAgreement());
        assertFalse(SdkManager.getInstance().isAgreeUserAgreement());
        // Before agreement, no android_id property is stored and the registered runnable has not
        // run.
        assertNull(system.getProperty("android_id"));
        assertEquals(0, enabled[0]);

        // Accepting the agreement must run the registered runnable exactly once and fill in the
        // properties checked below.
        SdkManager.getInstance().setUserAgreement(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, enabled[0]);
        assertTrue(SdkManager.getInstance().isAgreeUserAgreement());
        assertEquals("20002", system.getAppid());
        assertEquals(app.getPackageName(), system.getPackageName());
        assertEquals("12", system.getProjectId());
        assertEquals("34", system.getChannelId());
        assertEquals("1", system.getProperty("SDK_EnableInitSdk"));
        assertEquals("a1b2c3", system.getProperty("android_id"));
        // The IMEI stays null at this point even though the shadow has one, because
        // READ_PHONE_STATE has not been granted yet.
        assertNull(system.getImei());
        // The device id must be exactly 32 lowercase hex characters.
        assertTrue(system.getDeviceId().matches("[0-9a-f]{32}"));
        assertEquals(system.getDeviceUserId(), system.getSdkUserId());
        assertTrue(system.isDebug());

        // JSystem.init is called again around the permission grant: the seeded IMEI must appear
        // only in the second result.
        Map<String, String> identifiers = JSystem.init(true, false, true);
        assertNull(identifiers.get("imei"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        identifiers = JSystem.init(true, false, true);
        assertEquals("860000000000001", identifiers.get("imei"));
        assertEquals("a1b2c3", identifiers.get("android_id"));
    }
}
