/*
 * End-to-end Robolectric tests of the backup screen. They cover sign-in, sharing recordings to
 * Drive through the upload screens, listing the Drive folder in DriveBackupFragment, downloading
 * single or selected files, restoring through a file picker, signing out, and screens left while
 * their background work still runs. Each test starts from the BACKUP tools activity built in setUp
 * and drives it through the helpers below. All background work is awaited with waitFor, which
 * idles the main looper between short sleeps.
 */
package app.cloud.drive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ActionMode;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.app.autocallrecorder.R;

import com.app.dashboardnew.activity.ShowFragmentToolsActivity;
import com.app.drive.GoogleDriveShareActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.drive.OpenFileActivity;
import com.google.android.gms.tasks.Task;
import com.sample.driveapimigration.GoogleSignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;
import app.common.core.model.AudioRecording;
import app.drive.DriveBackupActivity;
import app.recorder.cloud.storage.LocalFolderProvider;
import app.recording.settings.RecordingListFragment;
import app.ui.fragments.MoreFragment;

@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    ShowFragmentToolsActivity tools;
    CloudFragment cloud;
    File dir;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        // Set in every test so earlier state cannot carry over.
        CloudFragment.clickLocked = false; // static: a selection left open by an earlier test would block clicks
        // recording() writes its files into this folder, which the recordings list reads.
        dir = FileUtils.getRecordingsDir(app);
        tools = Robolectric.buildActivity(ShowFragmentToolsActivity.class,
                new Intent(app, ShowFragmentToolsActivity.class).putExtra("type", "BACKUP")).setup().get();
        // toolFragment is the page that the "BACKUP" type put up. The cast fails if that mapping
        // changes.
        cloud = (CloudFragment) tools.toolFragment;
    }

    /**
     * Polls until done holds and fails after 1000 tries, about ten seconds of sleeps. The final
     * idle delivers callbacks posted by the work that made done true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void signIn() throws Exception {
        // The click on the login row starts the sign-in screen from tools.
        cloud.loginLayout.performClick();
        signIn(tools);
    }

    /** Fills in the sign-in screen that host started and hands its result back. */
    static void signIn(Activity host) throws Exception {
        // Waits because the sign-in intent may be started only after asynchronous work. Peeking
        // leaves the intent queued for the next line to take.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The fields are found by view tag; the values typed become the account email and display
        // name that later tests read back.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, started).setup().get();
        ((EditText) screen.getWindow().getDecorView().findViewWithTag("email")).setText("ann@example.com");
        ((EditText) screen.getWindow().getDecorView().findViewWithTag("name")).setText("Ann");
        screen.getWindow().getDecorView().findViewWithTag("sign_in").performClick();
        // Hands the sign-in screen's result code and data to the host's onActivityResult, as
        // returning from it would.
        shadowOf(host).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    File recording(String name) throws Exception {
        // The content is the name's own bytes, so a download can be checked by length and text. A
        // 43-character name gives 43 bytes.
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes());
        return f;
    }

    void share(File... files) throws Exception {
        GoogleSignInActivity share = Robolectric.buildActivity(GoogleSignInActivity.class,
                new Intent(app, GoogleSignInActivity.class).putExtra("PARAM_EXTRA_LIST", new ArrayList<>(Arrays.asList(files)))
                        .putExtra("FolderName", "Auto Call Recorder Files")).setup().get();
        // Sign-in is completed only when no account is cached, the same check the share screen
        // makes itself.
        if (GoogleSignIn.getLastSignedInAccount(app) == null) {
            signIn(share);
        }
        // The share screen finishes only after its last upload, so isFinishing marks the end of
        // the whole chain.
        waitFor(share::isFinishing);
    }

    /** Share to Drive as the recordings list does it: long-press, share, Google Drive. */
    void shareFromList() throws Exception {
        ShowFragmentToolsActivity recs = Robolectric.buildActivity(ShowFragmentToolsActivity.class,
                new Intent(app, ShowFragmentToolsActivity.class).putExtra("type", "RECORDING")).setup().get();
        RecordingListFragment list = (RecordingListFragment) recs.toolFragment;
        ListView lv = recs.findViewById(R.id.play_file_list);
        // Waits until the list has loaded; callers place exactly one recording first.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        // actionMode is private and is read by reflection so the share action can be triggered
        // through its menu.
        Field mode = RecordingListFragment.class.getDeclaredField("actionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(list)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // The Google Drive button in the share dialog starts the upload screen from recs.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_google_drive).performClick();
        waitFor(() -> shadowOf(recs).peekNextStartedActivity() != null);
        // The upload screen is built from the intent recs started, so it gets exactly the extras
        // the list put in.
        GoogleSignInActivity share = Robolectric.buildActivity(GoogleSignInActivity.class, shadowOf(recs).getNextStartedActivity()).setup().get();
        waitFor(share::isFinishing);
    }

    DriveBackupFragment showDriveList(int count) throws Exception {
        // The click puts DriveBackupFragment into fragment_container, and idling commits that
        // transaction.
        cloud.localViewLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DriveBackupFragment list = (DriveBackupFragment) tools.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The adapter stays null until the first listing finishes. The row count must then equal
        // the number of files shared so far.
        waitFor(() -> DriveBackupFragment.getAdapter(list) != null && DriveBackupFragment.getAdapter(list).getCount() == count);
        return list;
    }

    /**
     * Clicks a row with a null view, using the row as both position and id.
     */
    void tap(int row) {
        ((ListView) tools.findViewById(R.id.play_file_list)).performItemClick(null, row, row);
    }

    /** Restore: lists the root, picks in the backup folder (or cancels), says yes to the download prompt. */
    void restore(boolean pick) throws Exception {
        // The last request is remembered so a new one can be told apart from it.
        Object last = shadowOf(tools).getLastIntentSenderRequest();
        cloud.cloudViewLayout.performClick();
        waitFor(() -> shadowOf(tools).getLastIntentSenderRequest() != last);
        if (!pick) {
            // Request code 1 with RESULT_CANCELED and no data is what backing out of the picker
            // returns.
            tools.onActivityResult(1, Activity.RESULT_CANCELED, null);
            return;
        }
        // Sending the intent sender starts the picker on the application, so its intent is taken
        // from there.
        shadowOf(tools).getLastIntentSenderRequest().send();
        OpenFileActivity picker = Robolectric.buildActivity(OpenFileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup content = picker.findViewById(android.R.id.content);
        // The picker's list is the first child of its content's first child. Row 0 is the newest
        // item.
        ListView files = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        files.performItemClick(null, 0, 0);
        // The picker's result goes back under the same request code 1.
        tools.onActivityResult(1, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the download prompt that a picked file brings up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sharedRecordingIsListedAndDownloadedBack() throws Exception {
        signIn();
        // The backup screen shows the email and name typed on the sign-in screen.
        assertEquals("ann@example.com", cloud.emailText.getText().toString());
        assertEquals("Ann", cloud.statusText.getText().toString());

        File rec = recording("call-channel1-IN-5551234-20261201103000.m4a");
        shareFromList();
        // The toast reports uploaded files out of the total sent.
        assertEquals("1 of 1 recordings uploaded to Google Drive", ShadowToast.getTextOfLatestToast());
        // The local copy is removed so the download has something to restore; assertTrue also
        // proves the file existed.
        assertTrue(rec.delete());

        showDriveList(1);
        assertEquals("File on Google Drive", tools.getTitle().toString());
        assertEquals("Total 1 Recording", ((android.widget.TextView) tools.findViewById(R.id.tv_recording_count)).getText().toString());
        tap(0);
        String content = "call-channel1-IN-5551234-20261201103000.m4a";
        waitFor(() -> rec.length() == content.length()); // the download opens the file before it writes
        assertEquals(content, new String(Files.readAllBytes(rec.toPath())));
    }

    @Test
    public void tapOnExistingOrVanishedDriveFileDownloadsNothing() throws Exception {
        signIn();
        File rec = recording("call-channel1-OUT-5550000-20261202090000.m4a");
        share(rec);
        DriveBackupFragment list = showDriveList(1);
        tap(0);
        // The local file is still there, so tapping downloads nothing.
        assertEquals("File already exists", ShadowToast.getTextOfLatestToast());

        rec.delete();
        String id = DriveBackupFragment.getItemsRef(list).get(0).getDriveFile().getId();
        // Deleting the file's record under drive-store makes the Drive-side file vanish while the
        // list still shows it.
        new File(app.getFilesDir(), "drive-store/" + id + ".properties").delete();
        tap(0);
        waitFor(() -> app.getString(R.string.file_create_error).equals(ShadowToast.getTextOfLatestToast()));
        // The failed download leaves no empty file behind.
        assertFalse(rec.exists());
    }

    @Test
    public void downloadSelectedFetchesOnlyMissingFiles() throws Exception {
        // signed out: the share screen signs in itself
        File kept = new File(new LocalFolderProvider(app).getFolder(), "audio-record-20200101080000.m4a");
        // Three bytes, so the size check below can tell this file apart.
        Files.write(kept.toPath(), new byte[3]);
        File gone = recording("call-channel1-IN-5552222-20200101090000.m4a");
        share(kept, gone);
        gone.delete();
        DriveBackupFragment list = showDriveList(2);
        AudioRecording newest = (AudioRecording) DriveBackupFragment.getItemsRef(list).get(0); // uploaded just now
        assertEquals(3, newest.getSize());
        // Every row is marked as selected.
        Arrays.fill(DriveBackupFragment.getAdapter(list).selected, true);
        list.checkExistingFiles();
        waitFor(gone::exists);
        // Only the deleted file is fetched; the file still on disk is counted in this toast
        // instead.
        assertTrue(ShadowToast.showedToast("1 file already exists"));
    }

    @Test
    public void restoreThroughPicker() throws Exception {
        signIn();
        cloud.cloudViewLayout.performClick();
        // Before anything is uploaded, restore only reports that no backup exists.
        waitFor(() -> "No backup file found".equals(ShadowToast.getTextOfLatestToast()));

        File rec = recording("call-channel1-IN-5553333-20261204070000.m4a");
        share(rec);
        restore(false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // A cancelled pick raises no prompt and leaves the screen open.
        assertTrue(prompt == null || !prompt.isShowing());
        assertFalse(tools.isFinishing());

        restore(true);
        // The file is still on disk. This restore path reports "File Already exists", not the
        // row-tap message.
        waitFor(() -> "File Already exists".equals(ShadowToast.getTextOfLatestToast()));
        rec.delete();
        restore(true);
        waitFor(rec::exists);
        assertEquals("File successfully downloaded", ShadowToast.getTextOfLatestToast());

        File voice = new File(new LocalFolderProvider(app).getFolder(), "audio-record-20261204080000.m4a");
        Files.write(voice.toPath(), "voice".getBytes());
        share(voice); // newest, so the picker lists it first
        voice.delete();
        restore(true);
        // 5 is the length of "voice"; the wait ends once the whole file is written.
        waitFor(() -> voice.length() == 5);
        assertEquals("voice", new String(Files.readAllBytes(voice.toPath())));
        ShowFragmentToolsActivity recs = Robolectric.buildActivity(ShowFragmentToolsActivity.class,
                new Intent(app, ShowFragmentToolsActivity.class).putExtra("type", "RECORDING")).setup().get();
        ListView lv = recs.findViewById(R.id.play_file_list);
        waitFor(() -> lv.getAdapter().getCount() == 2); // the call recording and the voice recording
        recs.finish();
    }

    @Test
    public void accountShownOnMoreAndSignOutClearsBackupScreen() throws Exception {
        signIn();
        MoreFragment more = (MoreFragment) Robolectric.buildActivity(ShowFragmentToolsActivity.class,
                new Intent(app, ShowFragmentToolsActivity.class).putExtra("type", "MORE")).setup().get().toolFragment;
        // The More page reads the same signed-in account, so it shows the same email and name.
        waitFor(() -> "ann@example.com".equals(more.loginEmail.getText().toString()));
        assertEquals("Ann", more.loginStatus.getText().toString());
        DriveBackupFragment list = (DriveBackupFragment) tools.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> DriveBackupFragment.getAdapter(list) != null); // the Drive list loads before sign-out removes it

        cloud.loginLayout.performClick();
        // Confirms the sign-out dialog that the login row opens when an account is signed in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !tools.isSignedIn());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals("Login", cloud.statusText.getText().toString());
        assertEquals("", cloud.emailText.getText().toString());
        // Sign-out removes the Drive list and puts the title back to "Backup".
        assertNull(tools.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals("Backup", tools.getTitle().toString());
    }

    @Test
    public void listingOrDownloadEndingAfterTheScreenIsLeftChangesNothing() throws Exception {
        signIn();
        File rec = recording("call-channel1-IN-5554444-20261205100000.m4a");
        share(rec);
        rec.delete();
        DriveBackupFragment list = showDriveList(1);
        // Runs the task's background half directly on the test thread with an empty result list.
        new DriveBackupFragment.DriveFileListTask(new WeakReference<>(list), new ArrayList<>()).doInBackground(app);
        assertEquals(1, DriveBackupFragment.getItemsRef(list).size()); // a sync changes the shown rows only on the main thread

        FragmentManager fm = tools.getSupportFragmentManager();
        // The flag is cleared so the assertion below sees only a refresh requested by this
        // download.
        RecordingListFragment.pendingRefresh = false;
        tap(0);
        // The list fragment is removed right after the tap, while the download is still running.
        fm.beginTransaction().remove(list).commitNow();
        Task<?> later = list.driveHelper.listFolderFiles(""); // runs after the download
        waitFor(later::isComplete);
        // Even with its screen gone, the download still writes the file and asks the recordings
        // list to refresh.
        assertTrue(rec.exists() && RecordingListFragment.pendingRefresh);

        cloud.localViewLayout.performClick();
        fm.executePendingTransactions();
        DriveBackupFragment again = (DriveBackupFragment) fm.findFragmentById(R.id.fragment_container);
        fm.beginTransaction().remove(again).commitNow(); // left while its listing runs
        Task<?> last = again.driveHelper.listFolderFiles("");
        waitFor(last::isComplete);
        // screens already collected when their tasks end
        new DriveBackupFragment.DriveFileListTask(new WeakReference<>(null), new ArrayList<>()).onPostExecute(0);
        // Both tasks get a cleared reference. The test passes as long as neither post-execute step
        // throws.
        new DriveBackupActivity.AvatarLoadTask(new WeakReference<>(null)).onPostExecute(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void unreadableRecordingIsNotReportedAsUploaded() throws Exception {
        signIn();
        CallRecord gone = new CallRecord();
        // The record points at a file that does not exist on disk.
        gone.file = new File(dir, "call-channel1-IN-5556666-20261206100000.m4a"); // no such file
        Robolectric.buildActivity(GoogleDriveShareActivity.class, new Intent(app, GoogleDriveShareActivity.class)
                .putExtra("PARAM_EXTRA_LIST", new ArrayList<>(Arrays.asList(gone)))).setup();
        // Waits for either closing toast, since the share screen ends with one of them.
        waitFor(() -> ShadowToast.showedToast("Files Synced Successfully") || ShadowToast.showedToast("Some files are already Synced"));
        // The error toast must have appeared as well, so the missing file was reported rather than
        // counted as uploaded.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.file_create_error)));
    }
}
