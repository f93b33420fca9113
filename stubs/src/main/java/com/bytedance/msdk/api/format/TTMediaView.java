// A plain stand-in for the GroMore ad SDK's TTMediaView, written for this project (not the GroMore
// SDK): the view a self-rendered video ad plays in (GMNativeAd.registerView puts the player into it).
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

public class TTMediaView extends FrameLayout {
    public TTMediaView(Context context) {
        super(context);
    }
}
