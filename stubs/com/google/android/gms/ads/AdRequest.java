// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): an ad request with its targeting. The
// stand-in ad loader makes no network request, so the targeting is only carried.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras;
    private final Set<String> keywords;
    private final Location location;

    private AdRequest(Builder builder) {
        this.networkExtras = new HashMap<>(builder.networkExtras);
        this.keywords = new LinkedHashSet<>(builder.keywords);
        this.location = builder.location;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private final Set<String> keywords = new LinkedHashSet<>();
        private Location location;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
