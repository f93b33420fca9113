/*
 * show records the caller's container, inflates the layout, caches its click, action, logo and
 * media views, and then calls the subclass's render. render reads those views through the getters
 * and builds icon or media views with the create helpers. When the ad SDK finishes, the subclass
 * calls the four-argument onRenderSuccess, which attaches the views and notifies the listener.
 * Because every view field is set in show, the getters return null before show runs.
 */
package com.ly.sdkplugin.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.core.utils.Logger;
import com.ly.core.utils.ResUtil;
import com.ly.core.utils.ThreadUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A self-rendered native ad: show fills the ly_express layout from the getters, then render binds
 * it to the ad SDK.
 */
public abstract class BaseNativeExpressAdapter extends BaseAdAdapter {
    /**
     * The caller's container from show; the finished ad view is added to it in onRenderSuccess.
     */
    private ViewGroup container;
    private FrameLayout adContainer;
    private FrameLayout logoContainer;
    private FrameLayout mediaContainer;
    private View clickArea;
    private View actionView;

    public abstract int getAdType();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getIconUrl();

    public abstract int getMediaType();

    public abstract String getImageUrl();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract List<String> getImageUrlList();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void render(Context context);

    @Override
    public void show(Activity activity, ViewGroup container) {
        this.container = container;
        // Inflated with attachToRoot false, so the layout is not yet inside container. Only the
        // adView later passed to onRenderSuccess is added there.
        adContainer = (FrameLayout) LayoutInflater.from(activity).inflate(ResUtil.getId("ly_express", "layout"), container, false);
        ((TextView) adContainer.findViewById(ResUtil.getId("ly_express_title", "id"))).setText(getTitle());
        ((TextView) adContainer.findViewById(ResUtil.getId("ly_express_desc", "id"))).setText(getDesc());
        actionView = adContainer.findViewById(ResUtil.getId("ly_express_action", "id"));
        ((TextView) actionView).setText(getAdType() == 2 ? "立即下载" : "查看详情");
        clickArea = adContainer.findViewById(ResUtil.getId("ly_express_clickArea", "id"));
        logoContainer = adContainer.findViewById(ResUtil.getId("ly_express_logo", "id"));
        mediaContainer = adContainer.findViewById(ResUtil.getId("ly_express_media", "id"));
        // render is called last, after every view field is set, so the subclass can read all of
        // them through the getters.
        render(activity);
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    public FrameLayout getLogoContainer() {
        return logoContainer;
    }

    /**
     * Always null in this class; a subclass must override it to provide an icon slot.
     */
    public FrameLayout getIconContainer() {
        return null;
    }

    public FrameLayout getMeidaContainer() {
        return mediaContainer;
    }

    /**
     * Builds a new one-element list on each call, holding the click area (null if show has not
     * run).
     */
    public List<View> getClickableViews() {
        List<View> views = new ArrayList<>();
        views.add(clickArea);
        return views;
    }

    public List<View> getActionViewList() {
        List<View> views = new ArrayList<>();
        views.add(actionView);
        return views;
    }

    public ImageView createIconImageView(Context context, String url) {
        return createImageView(context, url);
    }

    public View createSingleImageMediaView(Context context, String url) {
        return createImageView(context, url);
    }

    /**
     * Each image gets width 0 and weight 1, so the images share the row width equally; for
     * example, three urls give three equal thirds. Each created ImageView is also added to the
     * caller's imageViewList so the ad SDK can use them.
     */
    public View createGroupImageMediaView(Context context, List<String> urls, List<ImageView> imageViewList) {
        LinearLayout layout = new LinearLayout(context);
        for (String url : urls) {
            ImageView imageView = createImageView(context, url);
            layout.addView(imageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            imageViewList.add(imageView);
        }
        return layout;
    }

    /**
     * Returns the ImageView immediately, still empty. A new thread downloads and decodes the url,
     * and the bitmap is then set on the main thread. If the download or decode fails, the
     * exception is logged and the view stays empty.
     */
    private ImageView createImageView(Context context, final String url) {
        final ImageView imageView = new ImageView(context);
        // adjustViewBounds keeps the image's aspect ratio when one side is wrap_content, as in the
        // weighted row cells.
        imageView.setAdjustViewBounds(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be touched on the main thread, so the decoded bitmap is
                    // handed over there.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Logger.i(e);
                }
            }
        }).start();
        return imageView;
    }

    /**
     * The ad SDK's exposure event counts as a successful show.
     */
    public void onExposed() {
        onShowSuccess();
    }

    /**
     * Views that already have a parent are skipped, so views the ad SDK placed itself are not
     * added twice; a second addView would throw IllegalStateException. mediaView and logoView may
     * be null, but adView must not be.
     */
    public void onRenderSuccess(View adView, ImageView iconView, View mediaView, View logoView) {
        if (mediaView != null && mediaView.getParent() == null) {
            mediaContainer.addView(mediaView);
        }
        if (logoView != null && logoView.getParent() == null) {
            logoContainer.addView(logoView);
        }
        if (adView.getParent() == null) {
            container.addView(adView);
        }
        // The listener is notified only after all the views are in place.
        onRenderSuccess();
    }
}
