// Stand-in for the Google Mobile Ads SDK (not served): the media (image / video) of a native ad. The placeholder
// ad has none.
package com.google.android.gms.ads;

public interface MediaContent {
}
