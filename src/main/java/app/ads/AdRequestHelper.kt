/*
 * Builds Google ad requests that carry consent and targeting data, and broadcasts ad lifecycle
 * events to a package found at run time. buildAdRequest makes a fresh builder and passes it to
 * applyTargeting, which reports non-personalized requests, adds the npa extra when consent is
 * required but missing, and attaches location and keywords. sendAdEvent gets a class name and a
 * method name from decode, calls that method with the context to get the target package, then
 * sends an explicit broadcast with the event string. decode reads only the shared encodedKeys
 * table, so editing that table changes every name it yields.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.calldorado.CalldoradoApplication
import com.calldorado.ad.AdTargeting
import com.calldorado.ad.data_models.AdProfileModel
import com.calldorado.configs.Configs
import com.calldorado.stats.StatsReceiver
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

object AdRequestHelper {
    /**
     * Shared key table read by decode; its entries also feed decode's arguments in sendAdEvent.
     */
    @JvmField
    val encodedKeys = byteArrayOf(11,-93,12,-64,-21,2,-22,-5,-2,-3,46,-61,-20,-7,-14,7,-17,-14,62,-29,-52,-7,-14,7,-27,-4,-6,-23,28,-25,-10,-16,2,-14,-6,15,-27,-20,0)
    @JvmField
    val seed = 172

    @JvmStatic
    fun decode(length: Byte, seedOffset: Short, index: Int): String {
        // The start value and the size come only from the arguments; for example, index 2 gives
        // size 23 - 18 = 5 bytes.
        var current = 103 - length * 6
        val keys: ByteArray? = encodedKeys
        // Size must stay at least 1 (index at most 2), or the array cannot be built or written.
        val size = 23 - index * 9
        var keyIndex = 26 - seedOffset * 22
        val result = ByteArray(size)
        var position = -1
        val last = size - 1
        // Unreachable: the key table is never null
        if (keys == null) {
            val shifted = last + -keyIndex
            keyIndex++
            current = shifted - 8
            position = -1
        }
        // Each pass writes the current value, then steps it down by the next key plus 8, so
        // keyIndex advances once per byte after the first.
        while (true) {
            position++
            result[position] = current.toByte()
            if (position == last) {
                // ISO-8859-1 maps each byte to one character, so the string length equals size.
                return String(result, Charsets.ISO_8859_1)
            }
            val key = keys!![keyIndex]
            keyIndex++
            current = current + -key - 8
        }
    }

    @JvmStatic
    fun sendAdEvent(context: Context, event: String) {
        val broadcast = Intent()
        // The target package comes from a reflective call on the context.
        val targetPackage = try {
            val classKey = (encodedKeys[5] - 1).toByte()
            val clazz = Class.forName(decode(classKey, classKey.toShort(), encodedKeys[38].toInt()))
            val methodKey = encodedKeys[38]
            clazz.getMethod(decode(methodKey, methodKey.toShort(), (methodKey + 1).toByte().toInt())).invoke(
                context
            ) as String?
        } catch (e: Throwable) {
            // Reflective failures are rethrown as their inner cause when there is one, so callers
            // see the underlying exception and no broadcast is sent.
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
        broadcast.setPackage(targetPackage)
        // Receivers match on this action and read the event from the adEvent extra.
        broadcast.action = "com.sdk.event.ad"
        broadcast.putExtra("adEvent", event)
        context.sendBroadcast(broadcast)
    }

    @JvmStatic
    fun buildAdRequest(context: Context, model: AdProfileModel): AdRequest {
        val requestBuilder: AdRequest.Builder = AdRequest.Builder()
        applyTargeting(context, requestBuilder, model)
        return requestBuilder.build()
    }

    @JvmStatic
    fun applyTargeting(
        context: Context,
        builder: AdRequest.Builder,
        model: AdProfileModel
    ) {
        try {
            val app: CalldoradoApplication = CalldoradoApplication.getInstance(context)
            val configs: Configs = app.getConfigs()

            // This check only reports the event; it does not change the request by itself.
            if (!configs.getAdConfig().isPersonalizedAdsAllowed()) {
                StatsReceiver.reportAdEvent(
                    context,
                    model,
                    "ad_dfp_npa_requested",
                    model.getTrackingId()
                )
            }

            // The npa extra is added only when consent is required and no ad consent is stored;
            // personalized ads being disallowed does not add it alone.
            if (CalldoradoApplication.getInstance(context).isConsentRequired()
            ) {
                // Without consent only non-personalized ads are requested
                if (!configs.getConsentConfig().hasAdConsent()) {
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                }
            }
            val location: Location? =
                AdTargeting.getLocation(context)
            if (location != null) {
                builder.setLocation(location)
            }
            val keywords: CharSequence? =
                AdTargeting.getKeywords(context)
            if (keywords != null && keywords.length > 0) {
                // Kotlin's split keeps empty pieces, so "a,,b" adds "a", "" and "b" as keywords.
                val parsedKeywords: Array<String> =
                    Regex(",").split(keywords, 0).toTypedArray()
                for (k in parsedKeywords) {
                    builder.addKeyword(k)
                }
            }
        } catch (e: Exception) {
        }
    }
}
