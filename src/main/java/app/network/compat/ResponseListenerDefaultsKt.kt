/*
 * Gives the network response listener's success and error callbacks empty, do-nothing bodies.
 */
package app.network.compat

import com.mopub.network.MoPubNetworkError
import com.mopub.network.MoPubResponse

inline fun MoPubResponse.Listener<*>.onResponse(response: Any) { }
inline fun MoPubResponse.Listener<*>.onErrorResponse(networkError: MoPubNetworkError) { }
