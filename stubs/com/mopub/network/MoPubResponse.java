// Stand-in for the MoPub SDK (not served): a network response; the app only adds no-op extension functions to its
// Listener type (app.network.compat), so it declares nothing.
package com.mopub.network;

public class MoPubResponse {
    public interface Listener<T> {
    }
}
