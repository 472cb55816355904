/*
 * Turns an ad load outcome into one debug log line under the AdStatus tag; a null warning message
 * prints as "null".
 */
package app.ads

/**
 * Reports how an ad load went: loaded, or a warning why no ad is shown.
 */
object AdStatus {
    private const val TAG = "AdStatus"

    fun warn(message: String?) {
        AdLog.log(TAG, "no ad: $message")
    }

    fun loaded() {
        AdLog.log(TAG, "ad loaded")
    }
}
