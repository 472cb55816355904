/*
 * Top-level functions that log an ad event and, when an ad profile is present, forward it with its
 * tracking id to the stats receiver. A click goes through the same path as the event "ad_clicked".
 */
package app.ads

import android.content.Context
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.stats.StatsReceiver

/**
 * Reports an ad click of the network to the stats receiver.
 */
fun trackAdClick(context: Context, model: AdProfileModel?, network: String, adUnitId: String, trackingId: String?) {
    trackAdResult(context, model, "ad_clicked", network, adUnitId, trackingId)
}

/**
 * Reports an ad event ("ad_loaded", "ad_failed", ...) of the network to the stats receiver. Without
 * a profile it is only logged.
 */
fun trackAdResult(context: Context, model: AdProfileModel?, event: String, network: String, adUnitId: String, trackingId: String?) {
    // Every event is logged, before the profile check decides whether it is also reported.
    AdLog.log("AdTracking", "$event network=$network unit=$adUnitId")
    if (model != null) {
        StatsReceiver.reportAdEvent(context, model, event, trackingId)
    }
}
