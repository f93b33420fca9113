// A plain stand-in for the GroMore ad SDK's GMVideoListener, written for this project (not the GroMore
// SDK): the playback of a video ad.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface GMVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError adError);
}
