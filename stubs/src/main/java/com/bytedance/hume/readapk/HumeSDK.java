// A plain stand-in for ByteDance's HumeSDK: the channel is the manifest's hume_channel meta-data.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class HumeSDK {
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
