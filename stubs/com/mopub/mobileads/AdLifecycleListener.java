// Stand-in for the MoPub SDK (not served): ad lifecycle listener types; the app only adds no-op extension
// functions to them (app.ads.compat), so they declare nothing.
package com.mopub.mobileads;

public interface AdLifecycleListener {
    interface FullscreenInteractionListener {
    }

    interface InlineInteractionListener {
    }
}
