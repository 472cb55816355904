/*
 * Receives the folders that restoreBackup found under the Drive root and dismisses its wait
 * dialog. It then looks for the folder titled "Auto Call Recorder Files" and opens the Drive file
 * picker in it. FolderTaskListener handles whatever the user picks. When no such folder exists,
 * the user gets only a toast.
 */
package app.drive;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.OnSuccessListener;

public class FolderQueryListener implements OnSuccessListener<MetadataBuffer> {

    /**
     * FolderTaskListener reads both fields to reach the activity and to decide whether to finish
     * it.
     */
    public final DriveBackupActivity activity;
    public final boolean finishOnFailure;

    public FolderQueryListener(DriveBackupActivity activity, boolean finishOnFailure) {
        this.activity = activity;
        this.finishOnFailure = finishOnFailure;
    }

    @Override
    public void onSuccess(MetadataBuffer metadataBuffer) {
        activity.dismissProgressDialog();
        for (Metadata metadata : metadataBuffer) {
            if (metadata.getTitle().equals("Auto Call Recorder Files") && metadata.isFolder()) {
                DriveId folderId = metadata.getDriveId();
                // The buffer is released on both paths; here that happens before returning from
                // inside the loop.
                metadataBuffer.release();

                // Let the user pick a backup file starting in the backup folder.
                activity.pickFile(folderId)
                        .addOnCompleteListener(
                                activity,
                                new FolderTaskListener(this)
                        )
                        .addOnSuccessListener(activity,
                                new OnSuccessListener<DriveId>() {
                                    @Override
                                    public void onSuccess(DriveId driveId) {
                                    }
                                });
                return;
            }
        }
        metadataBuffer.release();
        // With no backup folder, the activity stays open even when finishOnFailure is set.
        activity.showToast("No backup file found");
    }
}
