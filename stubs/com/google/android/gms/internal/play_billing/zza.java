// Stand-in for the Play Billing library (not served): its internal logger; zzb writes a warning.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zza {
    public static void zzb(String tag, String message) {
        Log.w(tag, message);
    }
}
