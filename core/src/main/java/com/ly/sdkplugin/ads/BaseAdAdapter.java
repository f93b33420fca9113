/*
 * Base for one loaded ad. Subclasses report whether the ad is still valid and how to show it in a
 * container. They raise lifecycle events through the on methods, each of which forwards to the
 * listener only if one is set. Unless overridden, destroy, pause and resume do nothing and
 * getPreEcpm returns 0.
 */
package com.ly.sdkplugin.ads;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class BaseAdAdapter {

    public interface AdListener {
        void onShowSuccess();

        void onClicked();

        void onClosed();

        void onReward();

        void onRenderSuccess();

        void onRenderFail(AdError error);
    }

    /**
     * Optional. Events raised before setAdListener, or with no listener at all, are silently
     * dropped.
     */
    private AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public abstract boolean isValid();

    public abstract void show(Activity activity, ViewGroup container);

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public int getPreEcpm() {
        return 0;
    }

    public void onShowSuccess() {
        if (adListener != null) {
            adListener.onShowSuccess();
        }
    }

    public void onClicked() {
        if (adListener != null) {
            adListener.onClicked();
        }
    }

    public void onClosed() {
        if (adListener != null) {
            adListener.onClosed();
        }
    }

    public void onReward() {
        if (adListener != null) {
            adListener.onReward();
        }
    }

    public void onRenderSuccess() {
        if (adListener != null) {
            adListener.onRenderSuccess();
        }
    }

    public void onRenderFail(AdError error) {
        if (adListener != null) {
            adListener.onRenderFail(error);
        }
    }
}
