/*
 * Logs a Firebase Analytics event named from a shared prefix and the item, carrying one string
 * parameter; a null item logs nothing.
 */
@file:JvmName("AnalyticsKt")

package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

@JvmOverloads
inline fun Context.logEvent(item: String?, subitem: String? = null) {
    logEventWithParams(item, subitem, null)
}

inline fun Context.logEventWithParams(item: String?, subItem: String?, route: String?) {
    if (item === null) return

    val prefix = EventPrefix.get()

    // For prefix "p", item "share" and no subItem or route, the event is "p_share" with parameter
    // share=share; a subItem replaces the key and a route replaces the value.
    val event = "${prefix}_$item"
    val key = subItem ?: item
    val value = route ?: key
    val bundle = Bundle().apply {
        putString(key, value)
    }
    FirebaseAnalytics.getInstance(this).logEvent(event, bundle)
}
