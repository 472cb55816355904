// Stand-in for the ad/monetisation engine: ad eligibility and the app's share / feedback / more-apps / store
// intents. Ads are eligible when the device is online; the other calls start the real Android intents.
package engine.app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import engine.core.util.info.VersionUtils;

public class AdEligibility {
    // The maker, named only by the placeholder domain app-maker.example.
    private static final String PUBLISHER = "App Maker";
    private static final String FEEDBACK_EMAIL = "feedback@app-maker.example";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // An ad can only be served online.
    public static boolean isAllowed(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isBannerEligible(Context context) {
        return isNetworkAvailable(context);
    }

    // The terms line of the splash shows while the start button is offered.
    public void showTncLayout(Activity activity, LinearLayout layout, boolean show) {
        layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void openMoreApps(Context context) {
        openStore(context, "market://search?q=pub:" + Uri.encode(PUBLISHER),
                "https://play.google.com/store/apps/developer?id=" + Uri.encode(PUBLISHER));
    }

    public void shareApp(Context context) {
        String appName = VersionUtils.getAppName(context);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, appName)
                .putExtra(Intent.EXTRA_TEXT, "Try " + appName + ": https://play.google.com/store/apps/details?id="
                        + context.getPackageName());
        start(context, Intent.createChooser(send, "Share " + appName));
    }

    public void sendFeedback(Context context) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL))
                .putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + VersionUtils.getAppName(context)
                        + " " + VersionUtils.getVersionName(context));
        start(context, mail);
    }

    /** Opens a store page in the store app, else in a browser (also used by RateDialog). */
    public static void openStore(Context context, String marketUri, String webUri) {
        try {
            context.startActivity(newTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri))));
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(newTask(context, intent));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found to open this", Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent newTask(Context context, Intent intent) {
        return context instanceof Activity ? intent : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
