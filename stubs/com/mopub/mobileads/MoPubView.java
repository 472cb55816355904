// Stand-in for the MoPub SDK (not served): a banner view. No network: loading puts a placeholder view marked
// "Ad" into the banner and reports it loaded on the main thread (see AdViewController).
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Point;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout implements MoPubAd {
    /**
     * This stub declares only HEIGHT_250, while the library's MoPubAdSize also offers other
     * heights such as HEIGHT_50 and HEIGHT_90.
     */
    public enum MoPubAdSize {
        HEIGHT_250(250);

        private final int heightDp;

        MoPubAdSize(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private AdViewController adViewController = new AdViewController(this);
    private BannerAdListener bannerAdListener;
    private MoPubAdSize adSize = MoPubAdSize.HEIGHT_250;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        if (adViewController != null) adViewController.setAdUnitId(adUnitId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    BannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    /** The stand-in never refreshes a banner on its own, so this changes nothing. */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void loadAd() {
        if (adViewController != null) {
            adViewController.setRequestedAdSize(resolveAdSize());
            adViewController.loadAd();
        }
    }

    public void destroy() {
        removeAllViews();
        if (adViewController != null) {
            adViewController.cleanup();
            adViewController = null;
        }
    }

    @Override
    public AdViewController getAdViewController() {
        return adViewController;
    }

    @Override
    public Point resolveAdSize() {
        float density = getResources().getDisplayMetrics().density;
        return new Point(LayoutParams.MATCH_PARENT, Math.round(adSize.heightDp * density));
    }
}
