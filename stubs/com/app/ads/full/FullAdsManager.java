// Stand-in for the ad/monetisation engine: full-screen launch ads. There are none, so nothing is shown.
package com.app.ads.full;

import android.app.Activity;

public class FullAdsManager {
    private static FullAdsManager instance;

    public static synchronized FullAdsManager getInstance() {
        if (instance == null) instance = new FullAdsManager();
        return instance;
    }

    public void showLaunchAd(Activity activity) {}
}
