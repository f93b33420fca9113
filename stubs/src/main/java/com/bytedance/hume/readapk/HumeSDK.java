// Stands in for ByteDance's Hume channel reader (com.bytedance.hume.readapk.HumeSDK).
// A plain stand-in written for this project, not ByteDance's SDK: the channel is the app's
// <meta-data android:name="hume_channel"> from the manifest instead of the apk's signing block.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class HumeSDK {

    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("hume_channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
