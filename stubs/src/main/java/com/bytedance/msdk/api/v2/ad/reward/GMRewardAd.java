// A plain stand-in for GroMore's GMRewardAd.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Posts to the main looper. Loads fail before GMMediationAdSdk.initialize or for a "fail" id. Shown,
 * a player covers the activity (click: onRewardClick); 3 s on, onRewardVerify, then onRewardedAdClosed.
 */
public class GMRewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String id;
    private GMRewardedAdListener listener;
    private boolean ready;
    private TextView player;

    public GMRewardAd(Activity activity, String placementId) {
        this.id = placementId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        if (!GMMediationAdSdk.isInitSuccess()) {
            handler.post(() -> callback.onRewardVideoLoadFail(new AdError(40000, "sdk not initialized")));
        } else if (id.contains("fail")) {
            handler.post(() -> callback.onRewardVideoLoadFail(new AdError(20005, "no ad fill")));
        } else {
            handler.post(callback::onRewardVideoAdLoad);
            handler.post(() -> {
                ready = true;
                callback.onRewardVideoCached();
            });
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        player = new TextView(activity);
        player.setText("奖励视频播放中");
        player.setOnClickListener(v -> handler.post(listener::onRewardClick));
        activity.addContentView(player, new ViewGroup.LayoutParams(-1, -1));
        handler.post(listener::onRewardedAdShow);
        // After a fixed 3000 ms the reward is always verified (rewardVerify gives true) and the ad
        // closes itself, whereas a GroMore reward video waits for playback and for the user to
        // close it.
        handler.postDelayed(() -> {
            listener.onRewardVerify(() -> true);
            handler.post(() -> {
                destroy();
                listener.onRewardedAdClosed();
            });
        }, 3000);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        ready = false;
        if (player != null && player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
    }
}
