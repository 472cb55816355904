/*
 * Gives the fullscreen ad listener's dismissed and complete callbacks empty bodies; any reward
 * passed is ignored.
 */
package app.ads.compat

import com.mopub.common.MoPubReward
import com.mopub.mobileads.AdLifecycleListener

// Defaults for callbacks
inline fun AdLifecycleListener.FullscreenInteractionListener.onAdDismissed() { }
inline fun AdLifecycleListener.FullscreenInteractionListener.onAdComplete(reward: MoPubReward?) { }
