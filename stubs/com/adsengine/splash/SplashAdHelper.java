// Stand-in for the ad/monetisation engine: the splash screen's ad state. There is no full-screen launch ad, so
// the splash opens the permission screen; ads are skipped only for ad-free users.
package com.adsengine.splash;

import android.app.Activity;

import engine.app.common.util.AppUtils;

public class SplashAdHelper {
    private final Activity activity;

    public SplashAdHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasFullAds() {
        return false;
    }

    public boolean shouldSkipAds() {
        return AppUtils.isAdFree(activity);
    }

    // The splash stops its ad loading when the user taps start; nothing in the stand-in loads.
    public void setLoading(boolean loading) {
    }
}
