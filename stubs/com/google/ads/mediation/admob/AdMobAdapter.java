// Stand-in for the Google Mobile Ads SDK (not served): the AdMob mediation adapter; only its class is used, as the
// key of network extras in an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
