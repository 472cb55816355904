// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): an ad request with its targeting. The
// stand-in ad loader makes no network request, so the targeting is not kept.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
