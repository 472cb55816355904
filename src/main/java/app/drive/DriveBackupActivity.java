/*
 * Base activity for Google Drive backup screens: it signs the user in with Drive file and
 * app-folder scopes, builds the Drive clients, and downloads or deletes backup files into the
 * local recording folders. Sign-in runs through SignInTask, which either reuses the last account
 * or launches the sign-in intent; onActivityResult and onAccountReady complete the flow and call
 * the subclass hooks. A restore passes through restoreBackup, FolderQueryListener, pickFile,
 * FolderTaskListener, showDownloadPrompt, downloadIfAbsent, downloadToFile and downloadContents in
 * that order. The Drive clients are null until onAccountReady has run, so every Drive operation
 * needs a completed sign-in first.
 */
package app.drive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.app.autocallrecorder.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.ui.base.BaseActivity;
import app.recording.settings.RecordingListFragment;
import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;
import app.recorder.cloud.storage.LocalFolderProvider;
import com.app.dashboardnew.activity.CallPlayerActivityNew;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DriveBackupActivity extends BaseActivity {

    /**
     * Both codes are matched in onActivityResult to tell a sign-in result apart from a file-picker
     * result.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    private static final int REQUEST_CODE_OPEN_ITEM = 1;
    /**
     * Static, so it outlives this instance; onRestart consumes it and runs one silent sign-in.
     */
    public static boolean restartPending = false;
    /**
     * Replaced on each launchFilePicker call. onActivityResult completes it with the picked id,
     * and the failure listener completes it when the picker cannot be opened.
     */
    public TaskCompletionSource<DriveId> openFileTask;
    /**
     * Set true by onAccountReady, and set false by onSignInFailed and clearSignedIn;
     * signInSilently does nothing while it is true.
     */
    public boolean signedIn = false;
    /**
     * Reset to null on each onAccountReady and filled later by AvatarLoadTask through setAvatar;
     * it stays null when the photo cannot be decoded.
     */
    public Bitmap avatar;
    /**
     * Belongs to the batch-download dialog created by showProgress. It is separate from the dialog
     * behind showProgressDialog.
     */
    public ProgressDialog itemProgressDialog;
    /**
     * driveClient and driveResourceClient are both built in onAccountReady and are null before
     * that.
     */
    public DriveClient driveClient;
    public DriveResourceClient driveResourceClient;

    /**
     * Fetches the file's metadata to work out its local path. When a file already sits at that
     * path, it only shows a toast; otherwise it downloads. finishOnFailure also finishes the
     * activity on the "already exists" path.
     */
    public final void downloadIfAbsent(final DriveFile file, final boolean finishOnFailure) {
        getDriveResourceClient().getMetadata(file)
                .addOnSuccessListener(this, new OnSuccessListener<Metadata>() {
                    @Override
                    public void onSuccess(Metadata metadata) {
                        File localFile = localFileFor(metadata);
                        if (localFile.exists()) {
                            showToast("File Already exists");
                            if (finishOnFailure) {
                                finish();
                            }
                        } else {
                            downloadToFile(metadata.getDriveId().asDriveFile(), localFile, finishOnFailure);
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        showToast("Unable to retrieve metadata");
                        if (finishOnFailure) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Runs downloadIfAbsent on "Yes". On "No", it finishes the activity only when finishActivity
     * is set.
     */
    public void showDownloadPrompt(Context context, final DriveId id, final boolean finishActivity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("Do you want to download?");
        dialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        downloadIfAbsent(id.asDriveFile(), finishActivity);
                    }
                });
        dialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        if (finishActivity) {
                            finish();
                        }
                    }
                });
        AlertDialog alertDialog = dialog.create();
        // Turning off cancel means one of the two buttons must close the dialog, so the
        // finishActivity handling always runs.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Chains three steps: fetch the root folder, query its non-trashed folder children, then let
     * FolderQueryListener look for the backup folder. A failure in either Drive step reaches the
     * single failure listener.
     */
    public void restoreBackup(final boolean finishOnFailure) {
        if (!isSignedIn()) {
            showToast(getString(R.string.login_first));
            return;
        }
        // The base-class dialog stays up until FolderQueryListener.onSuccess or the failure
        // listener below dismisses it.
        showProgressDialog();
        getDriveResourceClient().getRootFolder()
                .continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
                    @Override
                    public Task<MetadataBuffer> then(Task<DriveFolder> task) throws Exception {
                        // getResult throws when the root-folder task failed, which fails the
                        // continuation and sends the error to onFailure.
                        DriveFolder parent = task.getResult();
                        Query query = new Query.Builder()
                                .addFilter(Filters.and(
                                        Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"),
                                        Filters.eq(SearchableField.TRASHED, false)
                                ))
                                .build();
                        return getDriveResourceClient().queryChildren(parent, query);
                    }
                })
                .addOnSuccessListener(this, new FolderQueryListener(this, finishOnFailure))
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        dismissProgressDialog();
                        e.printStackTrace();
                        showToast(e.getMessage());
                        if (finishOnFailure) {
                            finish();
                        }
                    }
                });
    }

    public final void confirmLogout() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setIcon(R.drawable.icon_100);
        dialog.setMessage("Want to logout from this account?");
        dialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Runs the sign-out only after the user confirms with "Yes"; "No" just
                        // closes the dialog.
                        signOut();
                    }
                });
        dialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        dialog.create().show();
    }

    public void signIn() {
        // interactive is true, so if no cached account has both scopes, SignInTask launches the
        // Google sign-in screen.
        new SignInTask(new WeakReference<>(this), true).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Clears the flag and the wait dialog before calling the subclass hook, so the hook sees the
     * signed-out state.
     */
    public final void onSignInFailed() {
        signedIn = false;
        dismissProgressDialog();
        showToast("Sign-in failed.");
        onSignInFailure();
    }

    public final void signOut() {
        showProgressDialog();
        // Builds a client with the same options used for sign-in, so the session that signOut ends
        // is the one SignInTask started.
        GoogleSignInClient signInClient = createSignInClient(this);
        signInClient
                .signOut()
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        dismissProgressDialog();
                        // On success only the flag is cleared; the Drive client fields and avatar
                        // keep their values.
                        clearSignedIn();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        dismissProgressDialog();
                        showToast("Error In Sigh Out");
                    }
                });
    }

    /**
     * Downloads a single file behind the base-class progress dialog. Each outcome closes the
     * dialog and shows a toast, and finishActivity then finishes the activity on both success and
     * error.
     */
    public void downloadToFile(DriveFile file, final File localFile, final boolean finishActivity) {
        showProgressDialog();
        final java.util.concurrent.ExecutorService executor = Executors.newSingleThreadExecutor();

        downloadContents(file, localFile, new DownloadCallback() {

            @Override
            public void onSuccess() {
                dismissProgressDialog();
                showToast("File successfully downloaded");
                executor.shutdown();
                // Raised after a successful download, as downloadContents and finishDownload also
                // do.
                RecordingListFragment.pendingRefresh = true;

                if (finishActivity) {
                    finish();
                }
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                showToast(message);
                executor.shutdown();
                if (finishActivity) {
                    finish();
                }
            }
        });
    }

    /**
     * Determinate bar whose max is the item count. incrementProgress adds 1 per item, so 5 files
     * fill the bar after 5 calls. The dialog is kept in itemProgressDialog for incrementProgress and
     * dismissProgress.
     */
    public ProgressDialog showProgress(int maxSize, String message) {
        itemProgressDialog = new ProgressDialog(this);
        itemProgressDialog.setTitle(null);
        itemProgressDialog.setMessage(message);
        itemProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        itemProgressDialog.setProgress(0);
        itemProgressDialog.setCancelable(false);
        itemProgressDialog.setCanceledOnTouchOutside(false);
        // The maximum equals the item count, so each incrementProgress call moves the bar one item
        // forward.
        itemProgressDialog.setMax(maxSize);
        itemProgressDialog.show();
        return itemProgressDialog;
    }

    /**
     * A record without Drive metadata cannot be deleted; the callback gets an error instead, and a
     * null callback means nothing is reported.
     */
    public void deleteCallRecord(CallRecord record, DownloadCallback callback) {
        if (record.metadata == null) {
            if (callback != null)
                callback.onError("Null CallRecordInfo ");
            return;
        }

        deleteFile(record.metadata.getDriveId().asDriveFile(), callback);
    }

    /**
     * The callback is optional; a null callback runs the delete without any report.
     */
    public final void deleteFile(DriveFile file, final DownloadCallback callback) {
        getDriveResourceClient().delete(file)
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Same guard as deleteCallRecord, for a bare Metadata object.
     */
    public void deleteMetadata(Metadata metadata, final DownloadCallback callback) {
        if (metadata == null) {
            if (callback != null)
                callback.onError("Null Metadata ");
            return;
        }
        deleteFile(metadata.getDriveId().asDriveFile(), callback);
    }

    /**
     * Requires an earlier showProgress call; itemProgressDialog is null before that.
     */
    public void dismissProgress() {
        // dismiss closes the dialog, and cancel additionally fires any cancel listener set on it.
        itemProgressDialog.dismiss();
        itemProgressDialog.cancel();
    }

    /**
     * The list must be non-empty and modifiable, because downloadNext reads element 0 and removes
     * each finished entry. The caller's list is emptied as the downloads succeed.
     */
    public void downloadAll(List<Metadata> metadataList) {
        itemProgressDialog = showProgress(metadataList.size(), "Downloading...");
        // Handed through downloadNext to finishDownload, which shuts it down.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        downloadNext(metadataList, executor);
    }

    /**
     * A Drive title without FileUtils.TITLE_MARKER (a voice recording) is taken whole; getLocalFile
     * then picks the folder by the name.
     */
    public File localFileFor(Metadata metadata) {
        String backupFileTitle = metadata.getTitle();
        // The local file name is the part of the backup title starting at the marker,
        // reduced to its last name element so that it names a file in its folder.
        String localFileTitle = backupFileTitle.substring(Math.max(0, backupFileTitle.indexOf(FileUtils.TITLE_MARKER)));
        // Example with marker M and title "abcMx\\y\\r.amr": the substring is "Mx\\y\\r.amr", the
        // backslashes become "Mx/y/r.amr", and getName gives "r.amr".
        String localFileName = new File(localFileTitle.replace('\\', '/')).getName();
        return getLocalFile(localFileName);

    }

    /**
     * Local place of a Drive file by its name: voice recordings go to the audio folder, call
     * recordings to the recordings folder (as DriveBackupFragment lists them).
     */
    public File getLocalFile(String fileName) {
        // A name holding AUDIO_MARKER but not CALL_MARKER goes to the audio folder. A name holding
        // both markers, or neither, goes to the recordings folder.
        if (!fileName.contains(FileUtils.CALL_MARKER) && fileName.contains(FileUtils.AUDIO_MARKER)) {
            return new File(new LocalFolderProvider(this).getFolder(), fileName);
        }
        return new File(FileUtils.getRecordingsDir(this), fileName);
    }

    /**
     * Resolves a file from the Drive REST model by its name, with the same folder rules as
     * getLocalFile.
     */
    public File resolveLocalFile(com.google.api.services.drive.model.File driveFile) {
        return getLocalFile(driveFile.getName());
    }

    /**
     * Opens the call player with the record, as the recordings list does.
     */
    public void playRecording(CallRecord record, Object extra) {
        // Passes the record under "call_data", the extra the player reads.
        startActivity(new Intent(this, CallPlayerActivityNew.class).putExtra("call_data", record));
    }

    public DriveClient getDriveClient() {
        return driveClient;
    }

    public DriveResourceClient getDriveResourceClient() {
        return driveResourceClient;
    }

    /**
     * Called from onAccountReady after both clients are built and signedIn is true, so the
     * subclass can start using Drive here.
     */
    public abstract void onSignedIn();

    /**
     * Called from onSignInFailed after signedIn is cleared and the wait dialog is dismissed.
     */
    public abstract void onSignInFailure();

    public final GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    /**
     * Requests the same two Drive scopes that requiredScopes lists, so an account returned from
     * this client passes SignInTask's scope check.
     */
    public final GoogleSignInClient createSignInClient(Context context) {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .requestEmail()
                        .requestProfile()
                        .build();
        return GoogleSignIn.getClient(context, signInOptions);
    }

    public ProgressDialog getProgressDialog() {
        return itemProgressDialog;
    }

    /**
     * SignInTask reuses a cached account only if it has been granted both of these scopes.
     */
    public final Set<Scope> requiredScopes() {
        final Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        return requiredScopes;
    }

    /**
     * Requires a last signed-in account; with none, getLastSignedInAccount returns null and this
     * call throws. CloudFragment calls it only after isSignedIn.
     */
    public String getAccountEmail() {
        return getLastSignedInAccount(this).getEmail();
    }

    public String getAccountName() {
        return getLastSignedInAccount(this).getDisplayName();
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public final String getAccountPhotoUrl() {
        Uri photoUrl = getLastSignedInAccount(this).getPhotoUrl();
        // An account without a profile photo gives null instead of a string.
        if (photoUrl == null) return null;
        return photoUrl.toString();
    }

    /**
     * The silent path reuses a cached account only. Without one, nothing happens: no intent is
     * started and no failure hook is called.
     */
    public void signInSilently() {
        if (signedIn) {
            return;
        }
        new SignInTask(new WeakReference<>(this)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * Requires an earlier showProgress call; each call moves the bar one item forward.
     */
    public void incrementProgress() {
        itemProgressDialog.incrementProgressBy(1);
    }

    /**
     * The clients are built before signedIn and onSignedIn so the subclass hook can use Drive at
     * once. The avatar is then cleared and reloaded in the background.
     */
    public final void onAccountReady(GoogleSignInAccount account) {
        driveClient = Drive.getDriveClient(getApplicationContext(), account);
        driveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), account);
        signedIn = true;
        onSignedIn();
        avatar = null;
        loadAvatar(getAccountPhotoUrl());
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public final void loadAvatar(String avatarUrl) {
        new AvatarLoadTask(new WeakReference<>(this)).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, avatarUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode != RESULT_OK) {
                    // Sign in failed, handle gracefully.
                    onSignInFailed();
                } else {
                    Task<GoogleSignInAccount> getAccountTask =
                            GoogleSignIn.getSignedInAccountFromIntent(data);
                    // getSignedInAccountFromIntent returns a task that has already completed, so
                    // checking its success right away is valid.
                    if (getAccountTask.isSuccessful()) {
                        onAccountReady(getAccountTask.getResult());
                    } else {
                        onSignInFailed();
                    }
                }
                break;
            case REQUEST_CODE_OPEN_ITEM:
                if (resultCode == RESULT_OK) {
                    DriveId driveId = data.getParcelableExtra(
                            OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
                    // Completes the Task returned by launchFilePicker with the picked file's id.
                    openFileTask.setResult(driveId);
                } else {
                    // The failure listener in launchFilePicker may already have completed the
                    // task, and completing it twice would throw IllegalStateException.
                    if (!openFileTask.getTask().isComplete()) {
                        openFileTask.setException(new RuntimeException("Unable to open file"));
                    }
                }
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The flag is cleared before signing in, so a later restart does not repeat the silent
        // sign-in.
        if (restartPending) {
            restartPending = false;
            signInSilently();
        }
    }

    /**
     * Downloads files one at a time, each starting from the success callback of the previous one.
     * Example with three items: three downloads run, the bar reads 1, 2, 3, and after the third
     * the list is empty, so finishDownload and the success dialog run.
     */
    public final void downloadNext(List<Metadata> metadataList, ExecutorService executor) {

        // Files are downloaded one after another; the list shrinks as each one completes.
        Metadata metadata = metadataList.get(0);
        File localFile = localFileFor(metadata);
        DriveFile file = metadata.getDriveId().asDriveFile();
        downloadContents(file, localFile, new DownloadCallback() {

            @Override
            public void onSuccess() {
                // The finished head is removed before the size check, so the check counts only the
                // files still left to download.
                metadataList.remove(0);
                incrementProgress();
                if (metadataList.size() == 0) {
                    finishDownload(executor);
                    showMessageDialog(getString(R.string.download_success));
                } else {
                    downloadNext(metadataList, executor);
                }
            }

            @Override
            public void onError(String message) {
                // The first error stops the batch; the remaining items stay in the list and are
                // never attempted.
                finishDownload(executor);
                showToast(message);
            }
        });
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    /**
     * One control serves for both actions: it asks to log out when signed in, and signs in
     * otherwise.
     */
    public void onLoginClicked() {
        if (this.isSignedIn()) {
            confirmLogout();
        } else {
            signIn();
        }
    }

    /**
     * Closes the batch: marks the list for refresh, closes itemProgressDialog and shuts down the
     * executor.
     */
    public final void finishDownload(ExecutorService executor) {
        RecordingListFragment.pendingRefresh = true;
        dismissProgress();
        executor.shutdown();
    }

    public void clearSignedIn() {
        this.signedIn = false;
    }

    /**
     * Opens the Drive picker starting at folderId; the Task completes through onActivityResult.
     */
    public Task<DriveId> pickFile(DriveId folderId) {
        OpenFileActivityOptions openOptions =
                new OpenFileActivityOptions.Builder()
                        .setActivityStartFolder(folderId)
                        .build();

        return launchFilePicker(openOptions);
    }

    /**
     * Each call replaces openFileTask, so only the most recent picker can complete the returned
     * Task.
     */
    public final Task<DriveId> launchFilePicker(
            OpenFileActivityOptions openOptions) {
        openFileTask = new TaskCompletionSource<>();
        getDriveClient()
                .newOpenFileActivityIntentSender(openOptions)
                .continueWith(new Continuation<IntentSender, Void>() {
                    @Override
                    public Void then(
                            Task<IntentSender> task)
                            throws Exception {
                        // getResult throws if the intent sender could not be created; that error,
                        // or a failure to start the intent, reaches the failure listener below.
                        startIntentSenderForResult(
                                task.getResult(), REQUEST_CODE_OPEN_ITEM, null, 0, 0, 0);
                        return null;
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The picker did not open, so no result will complete the task.
                        openFileTask.setException(e);
                    }
                });
        return openFileTask.getTask();
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; try-with-resources closes the input
     * stream even on error.
     */
    public byte[] readFileBytes(File file) throws IOException {
        try (InputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, n);
            }
            return outputStream.toByteArray();
        }
    }


    /**
     * Opens the Drive file read-only and copies its contents to localFile on the callback. An open
     * error goes through onError, and a copy error deletes the partial file first.
     */
    public final void downloadContents(DriveFile file, final File localFile, final DownloadCallback callback) {

        OpenFileCallback openCallback = new OpenFileCallback() {
            // Progress is not reported anywhere.
            public void onProgress(long current, long total) {
            }

            @Override
            public void onContents(DriveContents contents) {
                try {
                    InputStream inputStream = contents.getInputStream();
                    // FileOutputStream truncates any existing file; a failed copy is deleted
                    // below.
                    OutputStream outputStream = new FileOutputStream(localFile);

                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, n);
                    }

                    // The streams are closed before the callback, so the local file is complete
                    // when onSuccess runs.
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();

                    // Releases the read-only contents once the copy is done, because nothing is
                    // written back to Drive.
                    getDriveResourceClient().discardContents(contents);

                    callback.onSuccess();
                    RecordingListFragment.pendingRefresh = true;
                } catch (IOException e) {
                    // A partial copy is not left behind, so a later download does not skip it.
                    getDriveResourceClient().discardContents(contents);
                    localFile.delete();
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                // Shows the error itself and also passes the message to the callback.
                showToast(e.getMessage());
                callback.onError(e.getMessage());
            }
        };
        getDriveResourceClient().openFile(file, DriveFile.MODE_READ_ONLY, openCallback);
    }

    /**
     * Result of a single download or delete. onError carries a message meant to be shown to the
     * user.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onError(String message);
    }

    /**
     * Decodes the account photo in the background. The WeakReference keeps the task from holding
     * the activity alive, and a result is applied only if both the bitmap and the activity still
     * exist.
     */
    public static class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
        public final WeakReference<DriveBackupActivity> activityRef;

        public AvatarLoadTask(WeakReference<DriveBackupActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            return FileUtils.decodeBitmapFile(params[0]);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            DriveBackupActivity activity = activityRef.get();
            if (result != null && activity != null) {
                activity.setAvatar(result);
            }
        }
    }

    /**
     * Returns the cached account when it has both Drive scopes. Otherwise an interactive run
     * returns a sign-in Intent, and a silent run returns null.
     */
    public static class SignInTask extends AsyncTask<Context, Void, Object> {
        public final WeakReference<DriveBackupActivity> activityRef;
        public final boolean interactive;

        public SignInTask(WeakReference<DriveBackupActivity> activityRef) {
            this(activityRef, false);
        }

        public SignInTask(WeakReference<DriveBackupActivity> activityRef, boolean interactive) {
            this.activityRef = activityRef;
            this.interactive = interactive;
        }

        @Override
        public Object doInBackground(Context... params) {
            DriveBackupActivity activity = activityRef.get();
            GoogleSignInAccount lastSignedInAccount = activity.getLastSignedInAccount(params[0]);
            if (lastSignedInAccount != null &&
                    lastSignedInAccount.getGrantedScopes().containsAll(activity.requiredScopes())) {
                return lastSignedInAccount;
            }
            return interactive ? activity.createSignInClient(params[0]).getSignInIntent() : null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result (a silent run with no usable account) ends the task without any
            // callback.
            if (result != null) {
                DriveBackupActivity activity = activityRef.get();
                if (result instanceof GoogleSignInAccount) {
                    activity.onAccountReady((GoogleSignInAccount) result);
                } else {
                    // The sign-in screen reports back to onActivityResult under
                    // REQUEST_CODE_SIGN_IN.
                    activity.startActivityForResult((Intent) result, REQUEST_CODE_SIGN_IN);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Only interactive runs show the base-class wait dialog, on the main thread before the
            // background lookup begins.
            if (interactive) {
                activityRef.get().showProgressDialog();
            }
        }
    }
}
