// Stand-in for the Calldorado SDK: its stats reporter. Ad events are only written to the log; nothing leaves the
// device.
package com.calldorado.stats;

import android.content.Context;
import android.util.Log;

import com.calldorado.ad.data_models.AdProfileModel;

public class StatsReceiver {
    private static final String TAG = "StatsReceiver";

    public static void reportAdEvent(Context context, AdProfileModel model, String event, String trackingId) {
        Log.d(TAG, "ad event " + event + " unit=" + (model == null ? null : model.getAdUnitId())
                + " tracking=" + trackingId);
    }
}
