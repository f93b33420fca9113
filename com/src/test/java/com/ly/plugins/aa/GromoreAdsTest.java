/*
 * Loads GroMore ads through the plugin's ad API for placement ids that the test build answers in
 * fixed ways, and checks load failures, reward video playback, self-rendered native media and
 * express rendering. Every adapter callback is stored as a string in events, so each test asserts
 * the exact order. load() collects loaded ads and returns the first with the recording listener
 * attached.
 */
package com.ly.plugins.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.core.bridge.AdsApi;
import com.ly.plugins.aa.gromore.NativeExpressAd;
import com.ly.plugins.aa.gromore.TempExpressAd;
import com.ly.sdkplugin.ads.AdConstant;
import com.ly.sdkplugin.ads.AdError;
import com.ly.sdkplugin.ads.BaseAdAdapter;
import com.torsavo.MainActivity;
import com.torsavo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GromoreAdsTest {

    private final List<String> events = new ArrayList<>();
    private final List<BaseAdAdapter> ads = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    /**
     * Records each adapter callback as one word; a render failure adds its SDK code, as in
     * renderfail 50001.
     */
    private final BaseAdAdapter.AdListener listener = new BaseAdAdapter.AdListener() {
        public void onShowSuccess() {
            events.add("show");
        }

        public void onClicked() {
            events.add("click");
        }

        public void onClosed() {
            events.add("close");
        }

        public void onReward() {
            events.add("reward");
        }

        public void onRenderSuccess() {
            events.add("render");
        }

        public void onRenderFail(AdError error) {
            events.add("renderfail " + error.sdkCode);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
    }

    private BaseAdAdapter load(String placementType, String placementId) {
        // Requests one ad from the SDK named "Gromore"; a failure is logged as plugin code, SDK
        // code and SDK message.
        AdsApi.loadAd(activity, "Gromore", placementType, placementId, 1, new AdsApi.LoadAdCallback() {
            public void onLoadSuccess(BaseAdAdapter ad) {
                ads.add(ad);
            }

            public void onLoadFail(AdError error) {
                events.add("loadfail " + error.code + " " + error.sdkCode + " " + error.sdkMsg);
            }
        });
        // Load results come through the main looper, so it is drained before ads is read; an empty
        // list means the load failed.
        shadowOf(Looper.getMainLooper()).idle();
        if (ads.isEmpty()) {
            return null;
        }
        BaseAdAdapter ad = ads.remove(0);
        ad.setAdListener(listener);
        return ad;
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndCloses() {
        // The reward_fail placement fails to load; its SDK code 20005 and message appear after
        // AdLoadError's plugin code.
        load("rewardVideo", "reward_fail");
        assertEquals("loadfail " + AdConstant.AdLoadError.code + " 20005 no ad fill", events.remove(0));
        BaseAdAdapter ad = load("rewardVideo", "reward_1");
        assertTrue(ad.isValid());
        // RewardVideoAd.show does not use the container, so null is passed; four seconds of looper
        // time let playback run to its close.
        ad.show(activity, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[show, reward, close]", events.toString());
        // "interstitial" has no loader in GromoreSdk.getAdLoaderClass, and the load is expected to
        // fail with AdLoadError's code; it is the fourth event, after show, reward and close.
        load("interstitial", "any");
        assertTrue(events.get(3).startsWith("loadfail " + AdConstant.AdLoadError.code + " "));
    }

    @Test
    public void selfRenderedNativeAdShowsEachMediaType() {
        // Three placements whose self-rendered ads report media types 1, 2 and 3 in order, checked
        // as i + 1.
        String[] ids = {"native_image12.9", "native_group", "native_video"};
        for (int i = 0; i < ids.length; i++) {
            // Emptied each round so the view lookups below find only the current ad's views.
            container.removeAllViews();
            NativeExpressAd ad = (NativeExpressAd) load("native", ids[i]);
            assertEquals(i + 1, ad.getMediaType());
            ad.show(activity, container);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ((ViewGroup) container.findViewById(R.id.ly_express_media)).getChildCount());
            container.findViewById(R.id.ly_express_clickArea).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fresh load of the first placement, never shown, so it adds no events; its pre-eCPM is
        // expected to be 12.
        assertEquals(12, load("native", "native_image12.9").getPreEcpm());
        assertEquals("[render, show, click, render, show, click, render, show, click]", events.toString());
    }

    @Test
    public void expressAdRendersAndClosesOnDislike() {
        TempExpressAd ad = (TempExpressAd) load("native", "native_express_renderfail");
        ad.show(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        // Rendering the renderfail placement reports SDK code 50001 through onRenderFail.
        assertEquals("renderfail 50001", events.remove(0));

        ad = (TempExpressAd) load("native", "native_express");
        ad.show(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        // The failed ad left the container empty, so the new ad's view is its first child.
        assertEquals(ad.getAdView(), container.getChildAt(0));
        ViewGroup expressView = (ViewGroup) ((ViewGroup) ad.getAdView()).getChildAt(0);
        // The last child of the express view closes the ad, which records close and no click.
        expressView.getChildAt(expressView.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[render, show, close]", events.toString());
    }
}
