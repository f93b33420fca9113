/*
 * Forwards analytics callbacks to the Tracking SDK. Activation sends an install event and then
 * registers the device user id as the account id. Every user action goes out under the single id
 * "event_11". Both sign-in overloads report only the user. setEvent renames ad events to numbered
 * ids and moves a view event's ecpm into param1.
 */
package com.ly.plugins.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.ly.sdkplugin.BaseSdk;
import com.ly.sdkplugin.analytics.BaseAnalyticsPlugin;
import com.reyun.tracking.sdk.Tracking;

import java.util.Map;

public class TrackingIOAnalyticsPlugin extends BaseAnalyticsPlugin {
    public TrackingIOAnalyticsPlugin(BaseSdk baseSdk) {
        super(baseSdk);
    }

    @Override
    public void trackActivate(Map<String, String> data) {
        Tracking.sendInstallEvent();
        Tracking.setRegisterWithAccountID(this.getSdkSystem().getDeviceUserId());
    }

    @Override
    public void trackUserAction(String action, Map<String, String> data) {
        // The action name is ignored, so actions differ in the report only by their data.
        Tracking.setEvent("event_11", data);
    }

    @Override
    public String getName() {
        return "TrackingIO";
    }

    @Override
    public void profileSignIn(Context context, String user) {
        Tracking.setLoginSuccessBusiness(user);
    }

    @Override
    public void profileSignIn(Context context, String provider, String user) {
        // The provider is dropped; this behaves the same as the two-argument overload.
        Tracking.setLoginSuccessBusiness(user);
    }

    @Override
    public void setEvent(Context context, String eventId, Map<String, String> data) {
        // Mapping: v_ (view) ids go to event_1..4 and c_ (click) ids go to event_5..8, with both
        // interstitial kinds sharing event_1 and event_5. Ids already starting with "event_" pass through,
        // and all others are dropped. eventId must be non-null.
        String reportEventId = eventId;
        if ("v_interstitial".equals(eventId) || "v_interstitialVideo".equals(eventId)) {
            reportEventId = "event_1";
        } else if ("v_banner".equals(eventId)) {
            reportEventId = "event_2";
        } else if ("v_splash".equals(eventId)) {
            reportEventId = "event_3";
        } else if ("v_video".equals(eventId)) {
            reportEventId = "event_4";
        } else if ("c_interstitial".equals(eventId) || "c_interstitialVideo".equals(eventId)) {
            reportEventId = "event_5";
        } else if ("c_banner".equals(eventId)) {
            reportEventId = "event_6";
        } else if ("c_splash".equals(eventId)) {
            reportEventId = "event_7";
        } else if ("c_video".equals(eventId)) {
            reportEventId = "event_8";
        } else if (eventId.startsWith("event_")) {
            reportEventId = eventId;
        } else {
            return;
        }

        // Tested against the original eventId, so only v_ events qualify. For example, v_banner
        // with ecpm "1.5" is sent as event_2 with param1 "1.5". The caller's map is changed in
        // place, and an empty ecpm is removed without adding param1.
        if (data != null && eventId.startsWith("v_")) {
            String ecpmValue = data.get("ecpm");
            data.remove("ecpm");
            if (!TextUtils.isEmpty(ecpmValue)) {
                data.put("param1", ecpmValue);
            }
        }
        // data may still be null here when the caller passed none.
        Tracking.setEvent(reportEventId, data);
    }
}
