// Stand-in for the ad/monetisation engine: the Play in-app update check. There is no store to ask here, so every
// check finds no update and no update flow is started (DashBoardActivityNew's request 530 never comes back).
package engine.core.update;

import android.app.Activity;
import android.util.Log;

public class InAppUpdateManager {
    public InAppUpdateManager(Activity activity) {
    }

    public void checkForUpdate(Activity activity) {
        Log.d("InAppUpdateManager", "no update available");
    }

    // Resumes an update flow left in progress: none was started.
    public void resumeUpdate() {}

    // The user cancelled the update flow (result of request 530): nothing to undo.
    public void onUpdateCancelled() {}
}
