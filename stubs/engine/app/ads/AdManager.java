// Stand-in for the ad/monetisation engine: the ads facade (one class for all the engine's AdManager variants).
// Ad views are plain placeholders marked as ads; full-screen ads show nothing; the ad cache answers "ready" at
// once; the about dialog and the back/exit flow do their real work.
package engine.app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import engine.app.billing.UpgradeActivity;
import engine.core.util.info.VersionUtils;

public class AdManager {
    /** Called when the ad cache is ready (SplashActivity waits for it, or for its own 6 s timeout). */
    public interface OnCacheFullListener {
        void onCacheFull();
    }

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    // Ad views: a new placeholder each call, since callers add them to their own containers.
    public View getBannerView(Activity activity) { return placeholder(activity, "banner", 50); }
    public View getLargeBannerView(Activity activity) { return placeholder(activity, "large banner", 100); }
    public View getAdView(Activity activity) { return placeholder(activity, "banner", 50); }
    public View getNativeAdView(Activity activity) { return placeholder(activity, "native", 150); }
    public View getMediumNativeView(Activity activity) { return placeholder(activity, "medium native", 150); }
    public View getLargeNativeView(Activity activity) { return placeholder(activity, "large native", 250); }

    private static View placeholder(Activity activity, String kind, int heightDp) {
        TextView view = new TextView(activity);
        view.setText("Ad placeholder (" + kind + ")");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinHeight((int) (heightDp * activity.getResources().getDisplayMetrics().density));
        return view;
    }

    // The stand-in has no ad cache to fill: the listener hears "ready" on the main thread right after the
    // caller's current work, so a waiting splash goes on without its timeout.
    public void setOnCacheFullListener(Activity activity, OnCacheFullListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCacheFull);
    }

    // The upgrade (remove ads) screen of the engine: its plans, all unpaid here.
    public void loadAd(Activity activity) {
        activity.startActivity(new Intent(activity, UpgradeActivity.class));
    }

    // Full-screen ads: there are none to show.
    public void showAd(Activity activity) {}
    public void showFullAds(Activity activity) {}
    public void showFullAds(Activity activity, boolean forced) {}
    public void showInterstitial(Activity activity, boolean forced) {}
    public void showInterstitialAd(Activity activity) {}

    // An ad shown before the next screen: no ad, so the next screen opens at once with the caller's extra.
    public void launchFullAds(Activity activity, Class<?> next, String key, String value) {
        activity.startActivity(new Intent(activity, next).putExtra(key, value));
    }

    // Exit ad before the caller's exit flow (DashBoardActivityNew then launches the "Exit" route): no ad.
    public void onExitRequested(Activity activity) {}

    // Back on a screen that hands its back handling to the engine (RecordingBaseActivity, an AppCompatActivity): no
    // exit ad, so the default back handling runs (pop the fragment back stack, else close the screen).
    public void onBackPressed(Activity activity) {
        ((ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
    }

    // A screen opened from a notification: nothing to do for ads.
    public void handleNotificationLaunch(Activity activity) {}
    public void onLaunchFromNotification(Activity activity) {}

    public void showAboutUs(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("About")
                .setMessage(VersionUtils.getAppName(activity) + "\nVersion " + VersionUtils.getVersionName(activity))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
