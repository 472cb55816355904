/*
 * Uploads a list of local files to a named Drive folder, one at a time, once a Google account with
 * file-scoped Drive access is available. onCreate checks the extras, then either starts at once
 * with the cached account or opens the sign-in screen, whose answer comes back through
 * onActivityResult. startUpload builds the Drive client and resets the counters. uploadNext and
 * onFileDone then form a loop driven by task callbacks, sharing currentIndex, uploaded and the
 * progress bar. The activity finishes itself once the index passes the end of the list.
 */
package com.sample.driveapimigration;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.autocallrecorder.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import app.backup.drive.DriveServiceHelper;
import app.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shares recordings to Google Drive: signs in (or uses the signed-in account), then uploads each
 * file of the "PARAM_EXTRA_LIST" extra into the Drive folder named by "FolderName", shows the
 * progress, reports the result and closes.
 */
public class GoogleSignInActivity extends BaseActivity {
    private static final int REQUEST_SIGN_IN = 1;

    /**
     * Set once in onCreate and read by every later step. It is non-empty by the time startUpload
     * runs.
     */
    public ArrayList<File> files;
    public String folderName;
    public DriveServiceHelper driveHelper;
    /**
     * Index of the file being uploaded. After each file it also becomes the progress bar value.
     */
    public int currentIndex;
    /**
     * Counts successes only, so the final toast can show fewer than files.size(), for example 2 of
     * 3.
     */
    public int uploaded;
    public TextView statusText;
    public ProgressBar progressBar;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_sign_in);
        statusText = findViewById(R.id.tv_upload_status);
        progressBar = findViewById(R.id.pb_upload);
        files = (ArrayList<File>) getIntent().getSerializableExtra("PARAM_EXTRA_LIST");
        folderName = getIntent().getStringExtra("FolderName");
        // Any missing piece ends the screen before sign-in is tried. Later steps can therefore
        // assume a non-empty list and a folder name.
        if (files == null || files.isEmpty() || folderName == null) {
            showToast(getString(R.string.no_item_selected));
            finish();
            return;
        }
        // A cached account skips the sign-in screen. The scopes it was granted are not checked
        // here.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            startUpload(account);
        } else {
            statusText.setText(R.string.login_first);
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                    .requestEmail()
                    .build();
            // The answer arrives in onActivityResult under REQUEST_SIGN_IN.
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_SIGN_IN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are left to the base class.
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // isSuccessful is checked before getResult, and && stops at the first false. A cancelled
        // or failed sign-in therefore finishes the screen without uploading anything.
        if (resultCode == RESULT_OK && task.isSuccessful() && task.getResult() != null) {
            startUpload(task.getResult());
        } else {
            showToast(getString(R.string.sign_in_failed));
            finish();
        }
    }

    public void startUpload(GoogleSignInAccount account) {
        // The credential asks for the same DRIVE_FILE scope that the sign-in requested.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account.getAccount());
        Drive driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setApplicationName(getString(R.string.app_name))
                .build();
        driveHelper = new DriveServiceHelper(driveService);
        // The bar counts files, not bytes. With 3 files it steps 1, 2, 3 as each one ends.
        progressBar.setMax(files.size());
        currentIndex = 0;
        uploaded = 0;
        // Only the first upload is started here; each later one is started from the previous
        // file's callback.
        uploadNext();
    }

    /**
     * One file after another; a failed file is counted out and the rest still go.
     */
    public void uploadNext() {
        // This is the only way out of the loop. The toast gets uploaded and the total, for example
        // (2, 3).
        if (currentIndex >= files.size()) {
            showToast(getString(R.string.upload_result, uploaded, files.size()));
            finish();
            return;
        }
        File file = files.get(currentIndex);
        statusText.setText(getString(R.string.uploading_file, file.getName()));
        // The listeners are tied to this activity, so they are dropped when it stops, and the
        // chain does not advance for a stopped screen.
        driveHelper.uploadFile(file, folderName)
                .addOnSuccessListener(this, id -> {
                    uploaded++;
                    onFileDone();
                })
                .addOnFailureListener(this, e -> {
                    // A failure is not counted in uploaded, but the loop still moves on to the
                    // next file.
                    e.printStackTrace();
                    onFileDone();
                });
    }

    private void onFileDone() {
        // The index is incremented before setProgress, so the bar shows the number of files
        // already finished.
        currentIndex++;
        progressBar.setProgress(currentIndex);
        uploadNext();
    }
}
