// Stand-in for the Calldorado SDK: one ad profile (ad unit, tracking id, fill and test-mode flags) handed to an ad
// loader.
package com.calldorado.ad.data_models;

import android.content.Context;

public class AdProfileModel {
    private final String adUnitId;
    private final String trackingId;
    private final boolean fillEnabled;
    private final boolean testMode;

    public AdProfileModel(String adUnitId, String trackingId, boolean fillEnabled, boolean testMode) {
        this.adUnitId = adUnitId;
        this.trackingId = trackingId;
        this.fillEnabled = fillEnabled;
        this.testMode = testMode;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public boolean isFillEnabled() {
        return fillEnabled;
    }

    public boolean isTestMode(Context context) {
        return testMode;
    }
}
