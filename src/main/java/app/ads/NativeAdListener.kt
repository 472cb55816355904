/*
 * Relays Google Mobile Ads load and click callbacks of one native ad request to the debug log and
 * AdStatus. The owning loader is asked on each load, so a load that finishes after the loader was
 * destroyed is dropped.
 */
package app.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Load and click callbacks of one NativeAdLoader request.
 */
class NativeAdListener(context: Context, private val loader: NativeAdLoader) : AdListener() {

    override fun onAdLoaded() {
        // A loader destroyed in the meantime shows nothing, so nothing is reported.
        if (loader.isDestroyed()) {
            return
        }
        AdLog.log("BiddingAdLoader", "onAdLoaded")
        AdStatus.loaded()
    }

    /**
     * Failures are reported even for a destroyed loader, since only onAdLoaded checks it.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        AdLog.log("BiddingAdLoader", "onAdFailedToLoad: $error")
        AdStatus.warn(error.getMessage())
    }

    /**
     * Clicks are only logged here; nothing goes to AdStatus.
     */
    override fun onAdClicked() {
        AdLog.log("BiddingAdLoader", "onAdClicked")
    }
}
