/*
 * Checks under Robolectric that SdkManager.init, with its signature check on and the package
 * signed by a signature the test chose, kills the current process and leaves the system property
 * lywx.cls.1 unset.
 */
package com.ly.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    @Test
    public void unknownSignatureStopsInit() {
        Application app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo edits the PackageInfo that the shadow package manager
        // keeps, so init reads this signature array.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
        SdkManager.getInstance().isCheckSignature = true;

        SdkManager.getInstance().init(app);

        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(System.getProperty("lywx.cls.1"));
    }
}
