// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

public class DriveClient {

    private final Context context;

    DriveClient(Context context) {
        this.context = context;
    }

    /** The store is the Drive itself, so it is always in sync; the task completes on the main thread. */
    public Task<Void> requestSync() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> null);
    }

    /** Starts OpenFileActivity, the picker over the store, in the options' folder. */
    public Task<IntentSender> newOpenFileActivityIntentSender(OpenFileActivityOptions options) {
        Intent intent = new Intent(context, OpenFileActivity.class);
        if (options.startFolder != null) {
            intent.putExtra(OpenFileActivity.EXTRA_FOLDER, options.startFolder.id);
        }
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender());
    }
}
