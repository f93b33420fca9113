/*
 * Starts the app as a user would, checks the SDK state that MainApplication's init leaves behind,
 * then tries both answers of the back-press exit dialog.
 */
package com.torsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ly.core.SdkManager;
import com.ly.plugins.account.WeChatAccountPlugin;
import com.ly.plugins.analytics.TrackingIOAnalyticsPlugin;
import com.ly.plugins.crash.BuglyPlugin;
import com.ly.sdkplugin.BasePlugin;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndBackAsksBeforeExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four seconds of looper time let start-up work posted to the main looper finish before
        // the SDK state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        SdkManager sdk = SdkManager.getInstance();
        // The SDK picked this instance because MainActivity is in the list MainApplication passed
        // to setMainActivity.
        assertSame(activity, sdk.getMainActivity());
        assertEquals("1", sdk.getSystem().getProperty("SDK_EnableInitSdk"));
        assertEquals("10001", sdk.getSystem().getAppid());
        // Each SDK adds its plugin exactly once: WXSdk the WeChat account plugin, TrackingIOSdk
        // the analytics plugin, and Bugly's SDK its plugin.
        assertEquals(1, sdk.getPluginManager().getPlugins(WeChatAccountPlugin.class).size());
        assertEquals(1, sdk.getPluginManager().getPlugins(TrackingIOAnalyticsPlugin.class).size());
        assertEquals(1, sdk.getPluginManager().getPlugins(BuglyPlugin.class).size());
        // GromoreSdk is found by the name its getName returns.
        assertNotNull(sdk.getPluginManager().getSdk("Gromore"));

        // With the exit prompt enabled, back opens a dialog instead of finishing; its title,
        // message and negative label are checked word for word.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel must not reach finish().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming delivers exit = true, and MainActivity finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
