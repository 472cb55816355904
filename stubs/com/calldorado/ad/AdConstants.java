// Stand-in for the Calldorado SDK: ad constants used by the ad loaders.
package com.calldorado.ad;

public class AdConstants {
    public static final String TAG = "CalldoradoAds";
}
