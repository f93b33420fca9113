// A plain stand-in for GroMore's GMNativeAd.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Posts to the main looper: onAdClick for clicks on the registered views; onAdShow, then a video's
 * onVideoStart, once the ad view is in a window; for render(), onRenderSuccess(640, 360), and the
 * express view's "×" reports dislike onShow, then onSelected(0, "不感兴趣").
 */
public class GMNativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String id;
    private final int index;
    private final int imageMode;
    private final String images;
    private GMNativeAdListener listener;
    private GMVideoListener videoListener;
    private GMDislikeCallback dislikeCallback;
    private View expressView;
    private boolean shown;

    protected GMNativeAd(Context context, String placementId, int index) {
        this.context = context;
        this.id = placementId;
        this.index = index;
        // Unlike GroMore, which takes the image mode from the served creative, this derives it
        // from the placement id; an id holding both group and express, e.g. "group_express", gets
        // 3, since express rules out 4.
        this.imageMode = id.contains("video") ? 5 : id.contains("group") && !isExpressAd() ? 4 : 3;
        this.images = "http://127.0.0.1/gromore/" + id + "/" + index + "/";
    }

    public boolean isExpressAd() {
        return id.contains("express");
    }

    public boolean hasDislike() {
        return isExpressAd();
    }

    public int getAdImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return id.contains("download") ? 4 : 3;
    }

    public String getTitle() {
        return "示例广告 " + (index + 1);
    }

    public String getDescription() {
        return "广告位 " + id + " 的第 " + (index + 1) + " 条广告";
    }

    public String getIconUrl() {
        return images + "icon.png";
    }

    public String getImageUrl() {
        return imageMode == 3 ? images + "image.jpg" : null;
    }

    public List<String> getImageList() {
        return imageMode != 4 ? null
                : Arrays.asList(images + "image_1.jpg", images + "image_2.jpg", images + "image_3.jpg");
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

    public String getPreEcpm() {
        // Takes the id's trailing run of digits and dots, e.g. "feed_12.5" gives "12.5" and "feed"
        // gives "0"; GroMore reports the loaded ad's eCPM instead.
        String number = id.replaceAll("^.*?([\\d.]*)$", "$1");
        return number.isEmpty() ? "0" : number;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(GMVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    public void registerView(ViewGroup adView, List<View> clickViews, List<View> creativeViews, TTViewBinder binder) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> handler.post(listener::onAdClick));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> handler.post(listener::onAdClick));
        }
        adView.post(this::show);
    }

    public void render() {
        GMNativeExpressAdListener renderListener = (GMNativeExpressAdListener) listener;
        if (id.contains("renderfail")) {
            handler.post(() -> renderListener.onRenderFail(null, "render fail", 50001));
            return;
        }
        LinearLayout view = new LinearLayout(context);
        view.setOnClickListener(v -> handler.post(listener::onAdClick));
        TextView title = new TextView(context);
        title.setText(getTitle());
        view.addView(title);
        TextView close = new TextView(context);
        close.setText(" ×");
        close.setOnClickListener(v -> {
            if (hasDislike()) {
                handler.post(dislikeCallback::onShow);
                handler.post(() -> dislikeCallback.onSelected(0, "不感兴趣"));
            }
        });
        view.addView(close);
        view.post(this::show);
        handler.post(() -> {
            expressView = view;
            renderListener.onRenderSuccess(640, 360);
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public void onPause() {
        video(GMVideoListener::onVideoPause);
    }

    public void resume() {
        video(GMVideoListener::onVideoResume);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private void show() {
        if (!shown) {
            shown = true;
            listener.onAdShow();
            video(GMVideoListener::onVideoStart);
        }
    }

    private void video(Consumer<GMVideoListener> event) {
        if (shown && imageMode == 5 && videoListener != null) {
            handler.post(() -> event.accept(videoListener));
        }
    }
}
