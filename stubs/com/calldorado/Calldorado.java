// Stand-in for the Calldorado SDK: entry class com.calldorado.Calldorado, under the obfuscated method names the app
// calls. Conditions (EULA / privacy policy) are kept per device in SharedPreferences; the overlay permission request
// opens the system overlay settings and answers when the activity comes back; the caller-id search has no network and
// reports "not found" through the listener; the settings entries only show a Toast.
package com.calldorado;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;

import java.util.HashMap;
import java.util.Map;

public class Calldorado {
    private static final String TAG = "Calldorado";
    private static final String PREFS = "calldorado_conditions";

    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    /** Answers an overlay permission request with whether the permission is granted. */
    public interface OverlayCallback {
        void a(boolean granted);
    }

    /** Accepts (or declines) the given conditions; kept per device. */
    public static void a(Context context, HashMap<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            editor.putBoolean(entry.getKey().name(), Boolean.TRUE.equals(entry.getValue()));
        }
        editor.apply();
    }

    /** The accepted state of every condition (false until accepted). */
    public static Map<Condition, Boolean> f(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Map<Condition, Boolean> conditions = new HashMap<>();
        for (Condition condition : Condition.values()) {
            conditions.put(condition, prefs.getBoolean(condition.name(), false));
        }
        return conditions;
    }

    /** Opens the caller-id settings (locator menu). The stand-in has no settings screen. */
    public static void c(Context context) {
        showNoSettings(context);
    }

    /** Opens the caller-id settings ("Manage caller id"). The stand-in has no settings screen. */
    public static void d(Context context) {
        showNoSettings(context);
    }

    private static void showNoSettings(Context context) {
        Toast.makeText(context, "Caller ID settings are not available in this build", Toast.LENGTH_SHORT).show();
    }

    /** Whether the permission behind the given settings action is granted; the app only asks about the overlay. */
    public static boolean h(Context context, String settingsAction) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Requests the overlay permission. Answers at once when it is granted; otherwise opens the system overlay
     * settings for this app and answers when the activity is resumed after it.
     */
    public static void i(final Activity activity, final OverlayCallback callback) {
        if (h(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            callback.a(true);
            return;
        }
        final Application application = activity.getApplication();
        Application.ActivityLifecycleCallbacks returnWatcher = new Application.ActivityLifecycleCallbacks() {
            private boolean left;

            @Override
            public void onActivityPaused(Activity paused) {
                if (paused == activity) left = true;
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity && left) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    callback.a(h(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saving, Bundle outState) {
            }
        };
        application.registerActivityLifecycleCallbacks(returnWatcher);
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            application.unregisterActivityLifecycleCallbacks(returnWatcher);
            callback.a(false);
        }
    }

    /**
     * Manual caller-id search. The stand-in has no search service: it reports the search as started, then as
     * failed with "not found". Listener methods as used here: v() = search started, x(String) = search failed.
     */
    public static void l(Context context, CDOPhoneNumber number, CDOSearchProcessListener listener) {
        listener.v();
        listener.x("No caller ID information found for " + number.getRawNumber());
    }

    /** Starts the caller-id features once the overlay permission is there. Nothing to start in the stand-in. */
    public static void p(Context context) {
        Log.d(TAG, "start: overlay granted = " + h(context, Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
    }

    /** Turns the SDK's own ads off for ad-free users. The stand-in shows no ads of its own. */
    public static void q(Context context) {
        Log.d(TAG, "ads off for this user");
    }
}
