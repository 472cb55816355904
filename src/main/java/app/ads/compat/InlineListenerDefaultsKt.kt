/*
 * Gives the inline ad listener's expand, collapse and auto-refresh pause and resume callbacks
 * empty, do-nothing bodies.
 */
package app.ads.compat

import com.mopub.mobileads.AdLifecycleListener

inline fun AdLifecycleListener.InlineInteractionListener.onAdExpanded() { }
inline fun AdLifecycleListener.InlineInteractionListener.onAdCollapsed() { }
inline fun AdLifecycleListener.InlineInteractionListener.onAdPauseAutoRefresh() { }
inline fun AdLifecycleListener.InlineInteractionListener.onAdResumeAutoRefresh() { }
