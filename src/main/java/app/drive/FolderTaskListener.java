/*
 * Handles the outcome of the Drive file picker: a picked file leads to the download prompt. A null
 * id or a failed task finishes the activity, but only when finishOnFailure was set for this
 * restore.
 */
package app.drive;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FolderTaskListener implements OnCompleteListener<DriveId> {

    public final FolderQueryListener queryListener;

    public FolderTaskListener(FolderQueryListener folderQueryListener) {
        this.queryListener = folderQueryListener;
    }

    @Override
    public void onComplete(Task<DriveId> task) {
        if (task.isSuccessful()) {
            DriveId driveId = task.getResult();
            if (driveId == null) {
                if (queryListener.finishOnFailure) {
                    queryListener.activity.finish();
                }
                return;
            }
            queryListener.activity.showDownloadPrompt(queryListener.activity, driveId, queryListener.finishOnFailure);
        } else {
            if (queryListener.finishOnFailure) {
                queryListener.activity.finish();
            }
        }
    }
}
