/*
 * Exercises the SDK's app download through DownloadManager: a progress dialog follows the running
 * download, the finished file is opened through a content URI, and after a cancelled or a failed
 * download the next call to downApp still succeeds.
 */
package com.torsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.ly.core.SdkManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownAppTest {

    @Test
    public void downloadShowsProgressUntilComplete() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every downApp call in this test must return true, including those made right after a
        // cancel or a failure.
        assertTrue(SdkManager.getInstance().downApp(activity, "游戏", "描述", "com.example.game",
                "http://127.0.0.1:18080/game.apk", true, true));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(0);
        // The file is named after the package name with .apk appended.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("com.example.game.apk"));
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(50);
        // Progress is the percentage of bytes received, 50 of 200 giving 25; one second of looper
        // time lets the dialog pick it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25, dialog.getProgress());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Success closes the dialog and starts an activity whose data URI uses the content scheme.
        assertFalse(dialog.isShowing());
        assertEquals("content", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // A cancelled download lets the next one start.
        assertTrue(SdkManager.getInstance().downApp(activity, "游戏", "描述", "com.example.game",
                "http://127.0.0.1:18080/game.apk", true, false));
        dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the second request, index 1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkManager.getInstance().downApp(activity, "游戏", "描述", "com.example.game",
                "http://127.0.0.1:18080/game.apk", false, false));
        // So does a failed one.
        shadowOf(downloads.getRequest(2)).setStatus(DownloadManager.STATUS_FAILED);
        // The third call owns request index 2; after it is marked failed, a second of looper time
        // lets the SDK see the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SdkManager.getInstance().downApp(activity, "游戏", "描述", "com.example.game",
                "http://127.0.0.1:18080/game.apk", false, false));
    }
}
