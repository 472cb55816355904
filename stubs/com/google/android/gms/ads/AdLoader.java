// Stand-in for the Google Mobile Ads SDK (not served): loads native ads. No network: each load delivers one
// placeholder ad, clearly marked as a test placeholder, on the main thread through the registered callbacks
// (or fails when no ad unit id is given).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    /** Error code of a request that cannot be served as made. */
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /**
     * The request and its targeting are ignored here, unlike the Google Mobile Ads SDK, which
     * sends the request to fetch a real ad; here every load with an ad unit id serves the same
     * placeholder on the next pass of the main looper.
     */
    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "No ad unit id"));
                    }
                    return;
                }
                if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdLoaded(new PlaceholderNativeAd());
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** The placeholder ad has no AdChoices overlay, so the options change nothing. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The placeholder native ad this stand-in serves. */
    private static final class PlaceholderNativeAd extends NativeAd {
        private final ResponseInfo responseInfo = new ResponseInfo();

        @Override
        public String getHeadline() {
            return "Ad: test placeholder";
        }

        @Override
        public String getAdvertiser() {
            return "Placeholder advertiser";
        }

        @Override
        public String getBody() {
            return "This is a placeholder ad; no ad network is used.";
        }

        @Override
        public String getCallToAction() {
            return "Ad";
        }

        @Override
        public MediaContent getMediaContent() {
            return null;
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        @Override
        public void destroy() {
        }
    }
}
