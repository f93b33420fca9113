// A plain stand-in for the GroMore ad SDK's TTNativeAdView, written for this project (not the GroMore
// SDK): the root view that holds a native ad.
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

public class TTNativeAdView extends FrameLayout {
    public TTNativeAdView(Context context) {
        super(context);
    }
}
