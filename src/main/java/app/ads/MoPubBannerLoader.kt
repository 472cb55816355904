/*
 * Loads a single MoPub banner of size HEIGHT_250 and reports its load, click and failure outcomes.
 * start drops requests when fill is disabled or the Android version is too old, then waits for the
 * application's ready callback before requestAd builds and loads the view. Listener callbacks
 * arrive on this object: they log, track results and forward an event string through
 * AdRequestHelper.sendAdEvent. destroy marks the loader expired only after a one-second delay on
 * the main thread.
 */
package app.ads

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import app.analytics.logEvent
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.AdConstants
import com.calldorado.ad.data_models.AdProfileModel
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MoPubBannerLoader(context: Context, model: AdProfileModel?) :
    com.calldorado.ad.BaseAdLoader(context, model), MoPubView.BannerAdListener {
    private var bannerView: MoPubView? = null
    /**
     * Set by destroy after its delay; both requestAd and isReady check it.
     */
    private var expired = false
    /**
     * Limits click tracking and the click event to once per loader.
     */
    private var clicked = false
    override fun start(context: Context) {
        if (model == null || !model.isFillEnabled()) {
            AdStatus.warn("Force no fill")
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            AdStatus.warn("Unsupported Android version.")
            return
        }
        CalldoradoApplication.getInstance(context).whenReady(object : CalldoradoApplication.ReadyCallback() {
            override fun onDone() {
                requestAd()
            }
        })
    }

    private fun requestAd() {
        // A loader destroyed before the ready callback makes no request.
        if (expired) return
        AdLog.log(AdConstants.TAG, "requestAd: ")
        val moPubView = MoPubView(context)
        moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
        moPubView.setAdUnitId(if (model!!.isTestMode(moPubView.getContext())) "252412d5e9364a05ab77d9396346d73d" else model!!.getAdUnitId())
        moPubView.setBannerAdListener(this)

        // With autorefresh off, each loader makes only this one load.
        moPubView.setAutorefreshEnabled(false)
        moPubView.loadAd()
        // The view is stored after loadAd, so isReady turns true here, before onBannerLoaded
        // fires.
        bannerView = moPubView
    }

    override fun getView(): ViewGroup? {
        return bannerView
    }

    override fun destroy() {
        // The view is destroyed and the expired flag set one second later, so for that second
        // isReady can still report true.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            bannerView?.destroy()
            expired = true
        }
    }

    override fun isReady(): Boolean {
        return bannerView != null && !expired
    }

    override fun onBannerLoaded(banner: MoPubView) {
        AdLog.log(AdConstants.TAG, "onBannerLoaded: ")
        trackAdResult(
            context,
            model,
            "ad_loaded",
            "mopub_open_bidding",
            model?.getAdUnitId() ?: "",
            model?.getTrackingId() ?: ""
        )
        AdRequestHelper.sendAdEvent(context, "onAdLoaded")
        AdStatus.loaded()
    }

    override fun onBannerClicked(banner: MoPubView?) {
        if (clicked) {
            return
        }
        clicked = true
        AdLog.log(AdConstants.TAG, "onBannerClicked: ")
        trackAdClick(context, model, "mopub_open_bidding", model?.getAdUnitId() ?: "", model?.getTrackingId())
        context.logEvent("mopub_open_bidding")
        AdRequestHelper.sendAdEvent(context, "onAdClicked")
    }

    override fun onBannerFailed(banner: MoPubView?, errorCode: MoPubErrorCode?) {
        AdLog.log(AdConstants.TAG, "onBannerFailed: " + if (errorCode == null) null else errorCode.name)
        trackAdResult(context, model, "ad_failed", "mopub_open_bidding", model?.getAdUnitId() ?: "", model!!.getTrackingId())
        // The event reads "onAdFailedToLoad#ordinal#name"; a null error code gives
        // "onAdFailedToLoad#null#null".
        AdRequestHelper.sendAdEvent(context, "onAdFailedToLoad#" + errorCode?.ordinal + '#' + errorCode?.name)
        AdStatus.warn(errorCode?.name)
    }

    override fun onBannerExpanded(banner: MoPubView?) {
        // An expand counts as a click; through the clicked flag, an expand and a later click are
        // tracked once.
        onBannerClicked(banner)
        AdLog.log(AdConstants.TAG, "onBannerExpanded: ")
    }

    override fun onBannerCollapsed(banner: MoPubView?) {
        AdLog.log(AdConstants.TAG, "onBannerCollapsed: ")
    }
}
