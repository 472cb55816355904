// Stand-in for the Google Mobile Ads SDK (not served): options of a native ad load. The placeholder ad has no
// AdChoices overlay, so no option is kept.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;

    public static class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
