// Stands in for Reyun's TrackingIO SDK (com.reyun.tracking.sdk.Tracking), only the calls made here.
// A plain stand-in, not Reyun's SDK: it sends nothing, only records calls, e.g. "setEvent event_1 {param1=12}".
package com.reyun.tracking.sdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Tracking {
    public static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

    private Tracking() {
    }

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        recorded.add("initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void sendInstallEvent() {
        recorded.add("sendInstallEvent");
    }

    public static void setRegisterWithAccountID(String accountId) {
        recorded.add("setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        recorded.add("setLoginSuccessBusiness " + accountId);
    }

    public static void setEvent(String eventName, Map<String, String> extra) {
        recorded.add("setEvent " + eventName + " " + extra);
    }
}
