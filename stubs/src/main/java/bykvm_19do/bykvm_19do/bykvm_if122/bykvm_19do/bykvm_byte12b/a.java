// A plain stand-in for the GroMore ad SDK's obfuscated class of this name, written for this project
// (not the GroMore SDK): the self-rendered video ad. As in the SDK, its field "a" holds an object
// whose field "a" is the TTFeedAd inside, which NativeExpressAd reads by reflection for the size.
package bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;

public class a extends GMNativeAd {
    private final b a;

    public a(Context context, String placementId, int index) {
        super(context, placementId, index, false, 5);
        this.a = new b(new TTFeedAd(getVideoWidth(), getVideoHeight()));
    }

    static final class b {
        private final TTFeedAd a;

        b(TTFeedAd a) {
            this.a = a;
        }
    }
}
