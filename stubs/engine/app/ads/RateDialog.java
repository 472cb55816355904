// Stand-in for the ad/monetisation engine: the rate prompt. A plain dialog asks the user to rate the app; rating
// opens the app's store page.
package engine.app.ads;

import android.app.Activity;
import android.app.AlertDialog;

import engine.app.helper.AdEligibility;
import engine.core.util.info.VersionUtils;

public class RateDialog {

    public void show(boolean cancelable, Activity activity) {
        String appName = VersionUtils.getAppName(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy " + appName + ", please rate it on the store.")
                .setPositiveButton("Rate now", (dialog, which) -> rateApp(true, activity))
                .setNegativeButton("Later", null)
                .setCancelable(cancelable)
                .show();
    }

    // The caller has already asked (RecordingBaseActivity's own rate prompt), so the store page opens directly.
    public void rateApp(boolean fromPrompt, Activity activity) {
        String pkg = activity.getPackageName();
        AdEligibility.openStore(activity, "market://details?id=" + pkg,
                "https://play.google.com/store/apps/details?id=" + pkg);
    }
}
