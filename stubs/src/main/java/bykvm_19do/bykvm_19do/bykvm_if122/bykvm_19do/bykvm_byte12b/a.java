// A plain stand-in for GroMore's obfuscated class a: a video ad whose a.a is its TTFeedAd.
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;

public class a extends GMNativeAd {
    private final b a = new b();

    public a(Context context, String placementId, int index) {
        super(context, placementId, index);
    }

    static final class b {
        private final TTFeedAd a = new TTFeedAd();
    }
}
