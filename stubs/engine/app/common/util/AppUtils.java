// Stand-in for the ad/monetisation engine: its config flags and the pro/ad-free state. Nothing is bought here, so
// the user is unpaid (not ad-free, not pro) unless a test sets it with setProForTesting.
package engine.app.common.util;

import android.content.Context;

public class AppUtils {
    // The engine's server config would set these flags; the stand-in keeps the plain defaults.
    // "5" hides the caller-id section of the settings and "6" shows it; "0" overrides neither, so the
    // layout's own visibility stands (RecordingSettingsFragment.updateCallerIdVisibility).
    public static String callerIdMode = "0";
    // "1" puts the recordings page of the home pager after an ad page; "0" keeps it first (HomeFragment).
    public static String recordingPageFlag = "0";
    // "1" copies the loaded recordings into a new list; "0" uses the list as loaded (RecordingListFragment).
    public static String listMode = "0";
    // The dashboard response (JSON of app.dashboard.model.ApiResponse) the engine's server would send; none here.
    public static String dashboardResponse = null;

    private static boolean pro = false;

    /** Used only by tests, to run the paid (pro, ad-free) paths. */
    public static void setProForTesting(boolean value) {
        pro = value;
    }

    public static boolean isAdFree(Context context) {
        return pro;
    }

    public static boolean isProUser(Context context) {
        return pro;
    }
}
