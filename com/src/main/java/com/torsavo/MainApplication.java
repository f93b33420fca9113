/*
 * Creates the SDK proxy once per process and exposes it statically to activities and tests.
 */
package com.torsavo;

import android.app.Activity;
import android.app.Application;

import com.garvirex.internal.SdkApiProxy;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {

    private static SdkApiProxy sdkApiProxy;

    public static SdkApiProxy getSdkApiProxy() {
        return sdkApiProxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sdkApiProxy = new SdkApiProxy(new com.ly.core.SdkApi());
        List<Class<? extends Activity>> mainActivities = new ArrayList<>();
        mainActivities.add(MainActivity.class);
        // AppStartTest expects the SDK to report this activity class's running instance as its
        // main activity.
        sdkApiProxy.setMainActivity(mainActivities);
        sdkApiProxy.init(this);
    }
}
