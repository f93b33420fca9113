/*
 * Immutable ad request parameters that carry only the placement id.
 */
package com.ly.sdkplugin.ads;

public class AdReqParam {
    private final String placementId;

    public AdReqParam(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
