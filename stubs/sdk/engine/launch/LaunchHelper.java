// Stand-in for the ad/monetisation engine: the launch state of the permission screen. The screen marks the launch
// ready before it opens the launch router; with no launch ad to prepare, nothing waits on the flag.
package sdk.engine.launch;

import android.app.Activity;

public class LaunchHelper {
    public LaunchHelper(Activity activity) {
    }

    public void setLaunchReady(boolean ready) {
    }
}
