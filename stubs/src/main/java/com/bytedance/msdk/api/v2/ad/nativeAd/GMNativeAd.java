// A plain stand-in for the GroMore ad SDK's GMNativeAd, written for this project (not the GroMore
// SDK): one native ad as GMUnifiedNativeAd serves it (see there for what the placement id picks).
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One native ad. Every callback is posted to the main looper, never run inline.
 * <p>
 * Self-rendered ad: registerView sets click listeners on the clickable and action views (a click
 * reports onAdClick), puts a "广告" mark into the binder's logo view and, for a video ad, a player into
 * its TTMediaView; once the registered ad view is attached to a window, onAdShow is reported (once).
 * <p>
 * Express ad: render() reports onRenderSuccess(640, 360), after which getExpressView() is the ad's
 * view, or onRenderFail(null, "render fail", 50001) for a "renderfail" placement. The express view
 * reports onAdShow once attached to a window, onAdClick when its text is clicked; its "×" close
 * control makes the dislike callback report onShow, then onSelected(0, "不感兴趣").
 * <p>
 * A video ad (image mode 5) reports onVideoStart right after onAdShow; onPause/resume then report
 * onVideoPause/onVideoResume. destroy() drops the listeners and whatever is still posted.
 */
public class GMNativeAd {
    private static final String IMAGE_HOST = "http://127.0.0.1/gromore/";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private final int index;
    private final boolean express;
    private final int imageMode;
    private GMNativeAdListener listener;
    private GMVideoListener videoListener;
    private GMDislikeCallback dislikeCallback;
    private View expressView;
    private boolean shown;
    private boolean playing;
    private boolean paused;

    protected GMNativeAd(Context context, String placementId, int index, boolean express, int imageMode) {
        this.context = context;
        this.placementId = placementId;
        this.index = index;
        this.express = express;
        this.imageMode = imageMode;
    }

    public boolean isExpressAd() {
        return express;
    }

    public boolean hasDislike() {
        return express;
    }

    public int getAdImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return placementId.contains("download") ? 4 : 3;
    }

    public String getTitle() {
        return "示例广告 " + (index + 1);
    }

    public String getDescription() {
        return "广告位 " + placementId + " 的第 " + (index + 1) + " 条广告";
    }

    public String getIconUrl() {
        return imageUrl("icon.png");
    }

    public String getImageUrl() {
        return imageMode == 3 ? imageUrl("image.jpg") : null;
    }

    public List<String> getImageList() {
        if (imageMode != 4) {
            return null;
        }
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            images.add(imageUrl("image_" + i + ".jpg"));
        }
        return images;
    }

    public int getImageWidth() {
        return imageMode == 3 ? 1280 : imageMode == 4 ? 228 : 0;
    }

    public int getImageHeight() {
        return imageMode == 3 ? 720 : imageMode == 4 ? 150 : 0;
    }

    public int getVideoWidth() {
        return imageMode == 5 ? 1280 : 0;
    }

    public int getVideoHeight() {
        return imageMode == 5 ? 720 : 0;
    }

    /** The number at the end of the placement id, "0" when it ends otherwise. */
    public String getPreEcpm() {
        int start = placementId.length();
        while (start > 0 && Character.isDigit(placementId.charAt(start - 1))) {
            start--;
        }
        return start == placementId.length() ? "0" : placementId.substring(start);
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(GMVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** The stand-in picks the first reason itself, so it shows no dialog on the activity. */
    public void setDislikeCallback(Activity activity, GMDislikeCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    public void registerView(ViewGroup adView, List<View> clickViews, List<View> creativeViews, TTViewBinder binder) {
        View.OnClickListener click = v -> postClick();
        for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
            for (View view : views == null ? Collections.<View>emptyList() : views) {
                if (view != null) {
                    view.setOnClickListener(click);
                }
            }
        }
        View logo = binder.logoLayoutId == 0 ? null : adView.findViewById(binder.logoLayoutId);
        if (logo instanceof ViewGroup) {
            TextView mark = new TextView(adView.getContext());
            mark.setText("广告");
            ((ViewGroup) logo).addView(mark);
        }
        View media = binder.mediaViewId == 0 ? null : adView.findViewById(binder.mediaViewId);
        if (imageMode == 5 && media instanceof TTMediaView) {
            TextView player = new TextView(adView.getContext());
            player.setText("▶");
            player.setGravity(Gravity.CENTER);
            player.setTextColor(Color.WHITE);
            player.setBackgroundColor(Color.BLACK);
            player.setMinHeight(media.getResources().getDisplayMetrics().widthPixels * 9 / 16);
            ((TTMediaView) media).addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showWhenAttached(adView);
    }

    public void render() {
        if (!express) {
            return;
        }
        if (placementId.contains("renderfail")) {
            handler.post(() -> {
                if (listener instanceof GMNativeExpressAdListener) {
                    ((GMNativeExpressAdListener) listener).onRenderFail(null, "render fail", 50001);
                }
            });
            return;
        }
        FrameLayout view = new FrameLayout(context);
        TextView content = new TextView(context);
        content.setText(getTitle() + "\n" + getDescription());
        content.setPadding(24, 24, 72, 24);
        content.setOnClickListener(v -> postClick());
        view.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(v -> {
            if (!hasDislike()) {
                return;
            }
            handler.post(() -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                }
            });
            handler.post(() -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "不感兴趣");
                }
            });
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        showWhenAttached(view);
        handler.post(() -> {
            expressView = view;
            if (listener instanceof GMNativeExpressAdListener) {
                ((GMNativeExpressAdListener) listener).onRenderSuccess(640, 360);
            }
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public void onPause() {
        if (playing && !paused) {
            paused = true;
            handler.post(() -> {
                if (videoListener != null) {
                    videoListener.onVideoPause();
                }
            });
        }
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            handler.post(() -> {
                if (videoListener != null) {
                    videoListener.onVideoResume();
                }
            });
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        videoListener = null;
        dislikeCallback = null;
        playing = false;
    }

    private String imageUrl(String name) {
        return IMAGE_HOST + placementId + "/" + index + "/" + name;
    }

    private void postClick() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
    }

    private void showWhenAttached(View view) {
        if (view.isAttachedToWindow()) {
            postShow();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                postShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void postShow() {
        if (shown) {
            return;
        }
        shown = true;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        if (imageMode == 5) {
            handler.post(() -> {
                playing = true;
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            });
        }
    }
}
