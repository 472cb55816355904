// Stand-in for the Calldorado SDK: ad targeting data (location, keywords). The stand-in keeps no targeting data,
// so both are absent.
package com.calldorado.ad;

import android.content.Context;
import android.location.Location;

public class AdTargeting {
    public static Location getLocation(Context context) {
        return null;
    }

    public static CharSequence getKeywords(Context context) {
        return null;
    }
}
