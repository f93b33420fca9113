// A plain stand-in for the GroMore ad SDK's GMDislikeCallback, written for this project (not the
// GroMore SDK): what the close control of an express ad reports.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
