// Stand-in for the MoPub SDK (not served): why a MoPub ad did not load.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * This stub declares only this code, while the library's MoPubErrorCode defines many more
     * reasons.
     */
    MISSING_AD_UNIT_ID
}
