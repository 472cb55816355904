// Stand-in for the MoPub SDK (not served): an ad view driven by an AdViewController (MoPubView is one).
package com.mopub.mobileads;

import android.graphics.Point;

public interface MoPubAd {
    AdViewController getAdViewController();

    /** The ad size to request, in pixels. */
    Point resolveAdSize();
}
