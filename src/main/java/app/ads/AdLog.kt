/*
 * Sends every ad loader message to Logcat at debug level, unchanged.
 */
package app.ads

import android.util.Log

/**
 * Debug log of the ad loaders.
 */
object AdLog {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
