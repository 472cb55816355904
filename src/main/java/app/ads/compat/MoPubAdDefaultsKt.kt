/*
 * Exposes ad settings and actions on a MoPubAd by forwarding each read, write and call to the
 * object returned from getAdViewController(). When that call yields null, reads fall back to null,
 * 0, false or an empty TreeMap, and writes and calls do nothing. Loading goes through loadAd so
 * the requested size is set on the controller before the load starts.
 */
package app.ads.compat

import android.location.Location
import android.view.View
import com.mopub.common.MoPub
import com.mopub.mobileads.MoPubAd
import com.mopub.mobileads.MoPubErrorCode
import java.util.TreeMap

// ---- getters ----
inline val MoPubAd.location: Location?
    get() = getAdViewController()?.location

inline val MoPubAd.adUnitId: String?
    get() = getAdViewController()?.adUnitId

/**
 * Width and height read as 0 when there is no controller, the same value as a real zero size.
 */
inline val MoPubAd.adWidth: Int
    get() = getAdViewController()?.adWidth ?: 0

inline val MoPubAd.adHeight: Int
    get() = getAdViewController()?.adHeight ?: 0

// ---- getters and setters ----
inline var MoPubAd.keywords: String?
    get() = getAdViewController()?.keywords
    set(value) { getAdViewController()?.keywords = value }

// Personal keywords are only read when collecting personal information is allowed
inline var MoPubAd.userDataKeywords: String?
    get() = if (MoPub.canCollectPersonalInformation()) {
        // Only the read is gated by the consent check; a value set while collection is not allowed
        // is still stored and becomes readable once collection is allowed.
        getAdViewController()?.userDataKeywords
    } else null
    set(value) { getAdViewController()?.userDataKeywords = value }

/**
 * adUnitId above is a read-only val, so this function is the write path for the id.
 */
inline fun MoPubAd.setAdUnitId(adUnitId: String) {
    getAdViewController()?.adUnitId = adUnitId
}

/**
 * With no controller each read returns a new empty TreeMap, so changes made to that map are not
 * kept anywhere.
 */
inline var MoPubAd.localExtras: Map<String, Any?>
    get() = getAdViewController()?.localExtras ?: TreeMap()
    set(value) { getAdViewController()?.localExtras = value }

// ---- methods ----
inline fun MoPubAd.loadAd() {
    getAdViewController()?.apply {
        // The size is resolved from this MoPubAd and set on the controller first, so the load that
        // follows requests that size.
        setRequestedAdSize(this@loadAd.resolveAdSize())
        loadAd()
    }
}

/**
 * Returns false when there is no controller to handle the failure.
 */
inline fun MoPubAd.loadFailUrl(errorCode: MoPubErrorCode): Boolean =
    getAdViewController()?.loadFailUrl(errorCode) ?: false

inline fun MoPubAd.setAdContentView(view: View) {
    getAdViewController()?.setAdContentView(view)
}

inline fun MoPubAd.pauseAutoRefresh() {
    getAdViewController()?.pauseRefresh()
}

inline fun MoPubAd.resumeAutoRefresh() {
    getAdViewController()?.resumeRefresh()
}
