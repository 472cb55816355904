// Stand-in for the MoPub SDK (not served): SDK-wide state. The stand-in has no consent to collect personal
// information.
package com.mopub.common;

public class MoPub {
    public static boolean canCollectPersonalInformation() {
        return false;
    }
}
