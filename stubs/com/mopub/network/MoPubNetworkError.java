// Stand-in for the MoPub SDK (not served): a network error; only its type is used.
package com.mopub.network;

public class MoPubNetworkError extends Exception {
}
