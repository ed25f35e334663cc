// Stand-in for the TopOn (AnyThink) ad SDK, which is not served here: describes the ad that was shown for a placement.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", network=stand-in}";
    }
}
