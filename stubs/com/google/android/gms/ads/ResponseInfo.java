// Stand-in for the Google Mobile Ads SDK (not served): which adapter served an ad. The placeholder ad comes through
// no mediation adapter, so there is none (null).
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return null;
    }
}
