// A plain stand-in for the GroMore ad SDK's GMRewardAd, written for this project (not the GroMore
// SDK): a reward video served without network or real video.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * A reward video. Every callback is posted to the main looper, never run inline.
 * <p>
 * loadAd: before GMMediationAdSdk.initialize (with an app id) it fails with 40000 "sdk not
 * initialized"; a placement id containing "fail" fails with 20005 "no ad fill"; any other id loads:
 * onRewardVideoAdLoad, then onRewardVideoCached, after which isReady() is true.
 * <p>
 * showRewardAd(activity), when ready (it does nothing otherwise): the ad is used up (isReady()
 * false), a full-screen "player" view goes over the activity's content (a click on it reports
 * onRewardClick) and onRewardedAdShow is posted; when the video ends, VIDEO_MILLIS later,
 * onRewardVerify (reward granted) is reported, then the player is removed and onRewardedAdClosed
 * follows in the next post.
 */
public class GMRewardAd {
    private static final long VIDEO_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private GMRewardedAdListener listener;
    private boolean ready;
    private View player;

    public GMRewardAd(Activity activity, String placementId) {
        this.placementId = placementId == null ? "" : placementId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, final GMRewardedAdLoadCallback callback) {
        if (!GMMediationAdSdk.isInitSuccess()) {
            handler.post(() -> callback.onRewardVideoLoadFail(new AdError(40000, "sdk not initialized")));
        } else if (placementId.contains("fail")) {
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
        if (!ready) {
            return;
        }
        ready = false;
        TextView view = new TextView(activity);
        view.setText("奖励视频播放中");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLACK);
        view.setOnClickListener(v -> handler.post(() -> {
            if (listener != null) {
                listener.onRewardClick();
            }
        }));
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        player = view;
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedAdShow();
            }
        });
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onRewardVerify(() -> true);
            }
            handler.post(() -> {
                removePlayer();
                if (listener != null) {
                    listener.onRewardedAdClosed();
                }
            });
        }, VIDEO_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removePlayer();
        listener = null;
        ready = false;
    }

    private void removePlayer() {
        if (player != null && player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        player = null;
    }
}
