package com.ly.sdkplugin.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad that the ad SDK renders itself: show renders it, and the rendered view goes into the
 * container.
 */
public abstract class BaseTempExpressAdpter extends BaseAdAdapter {
    private ViewGroup container;

    public abstract View getAdView();

    public abstract void render(Context context);

    @Override
    public void show(Activity activity, ViewGroup container) {
        this.container = container;
        render(activity);
    }

    public void onRenderSuccess(View adView) {
        if (container != null && adView.getParent() == null) {
            container.addView(adView);
        }
        onRenderSuccess();
    }
}
