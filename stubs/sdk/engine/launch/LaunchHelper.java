// Stand-in for the ad/monetisation engine: the launch state of the permission screen. The screen marks the launch
// ready before it opens the launch router; with no launch ad to prepare, the stand-in only keeps the flag.
package sdk.engine.launch;

import android.app.Activity;

public class LaunchHelper {
    private final Activity activity;
    private boolean launchReady;

    public LaunchHelper(Activity activity) {
        this.activity = activity;
    }

    public void setLaunchReady(boolean ready) {
        launchReady = ready;
    }
}
