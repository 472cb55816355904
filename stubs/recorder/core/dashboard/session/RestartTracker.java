// Stand-in for the ad/monetisation engine: the dashboard coming back to the foreground (onRestart), where the
// engine would show an app-open ad. There is none, so nothing happens.
package recorder.core.dashboard.session;

import android.app.Activity;

public class RestartTracker {
    private static RestartTracker instance;

    public static synchronized RestartTracker getInstance() {
        if (instance == null) instance = new RestartTracker();
        return instance;
    }

    public void onActivityRestarted(Activity activity) {}
}
