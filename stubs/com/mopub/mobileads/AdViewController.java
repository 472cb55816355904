// Stand-in for the MoPub SDK (not served): the controller behind a MoPubView (ad unit, size, keywords, extras,
// loading). No network: a load shows a placeholder view marked "Ad" and reports the banner loaded.
package com.mopub.mobileads;

import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

public class AdViewController {
    private final MoPubView moPubView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private String keywords;
    private String userDataKeywords;
    private Map<String, Object> localExtras = new TreeMap<>();
    private Point requestedAdSize = new Point(0, 0);
    private boolean destroyed;

    AdViewController(MoPubView moPubView) {
        this.moPubView = moPubView;
    }

    /** The stand-in does no location targeting. */
    public Location getLocation() {
        return null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getAdWidth() {
        return requestedAdSize.x;
    }

    public int getAdHeight() {
        return requestedAdSize.y;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getUserDataKeywords() {
        return userDataKeywords;
    }

    public void setUserDataKeywords(String userDataKeywords) {
        this.userDataKeywords = userDataKeywords;
    }

    public Map<String, Object> getLocalExtras() {
        return new TreeMap<>(localExtras);
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras == null ? new TreeMap<String, Object>() : new TreeMap<>(localExtras);
    }

    public void setRequestedAdSize(Point size) {
        this.requestedAdSize = size;
    }

    /** Shows the placeholder ad and reports it loaded (or fails without an ad unit id), on the main thread. */
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadFailUrl(MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                TextView placeholder = new TextView(moPubView.getContext());
                placeholder.setText("Ad (placeholder)");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.LTGRAY);
                placeholder.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        requestedAdSize.y > 0 ? requestedAdSize.y : FrameLayout.LayoutParams.WRAP_CONTENT));
                setAdContentView(placeholder);
                MoPubView.BannerAdListener listener = moPubView.getBannerAdListener();
                if (listener != null) {
                    listener.onBannerLoaded(moPubView);
                }
            }
        });
    }

    /** There is no fail-over URL in the stand-in: the failure is reported to the banner's listener. */
    public boolean loadFailUrl(MoPubErrorCode errorCode) {
        MoPubView.BannerAdListener listener = moPubView.getBannerAdListener();
        if (listener != null) {
            listener.onBannerFailed(moPubView, errorCode);
        }
        return false;
    }

    public void setAdContentView(View view) {
        moPubView.removeAllViews();
        moPubView.addView(view);
    }

    /** The stand-in has no refresh timer, so pausing and resuming change nothing. */
    public void pauseRefresh() {
    }

    public void resumeRefresh() {
    }

    /**
     * Unlike the library, whose cleanup also tears down the loaded ad and its refresh, this stub
     * only sets a flag, so a load already posted does nothing.
     */
    void cleanup() {
        destroyed = true;
    }
}
