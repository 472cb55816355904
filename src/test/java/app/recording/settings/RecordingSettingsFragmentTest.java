/*
 * Drives the settings tool screen and checks what it stores and shows. Each open builds
 * ShowFragmentToolsActivity with type "SETTING" and reads its tool fragment, and the screen before
 * is closed first so only one path receiver stays registered. The folder tests store a recording
 * path, then choose another folder, either through the folder chooser or by sending the
 * "ACTION_SELECT_PATH" local broadcast directly; the move runs behind a progress dialog that
 * awaitMove waits out. The contact test puts a fake contacts provider in place so the contact
 * picker has one row.
 */
package app.recording.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.recording.common.utils.PreferenceUtil;
import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.SelectFolderActivity;
import com.app.autocallrecorder.activities.SelectedContactActivity;
import com.app.dashboardnew.activity.ShowFragmentToolsActivity;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordingSettingsFragmentTest {

    /**
     * Holds the open screen so it can be torn down before the next open and after each test.
     */
    private ActivityController<ShowFragmentToolsActivity> controller;

    /** Opens the SETTING tool; the screen opened before is closed, so its path receiver goes. */
    private RecordingSettingsFragment open() {
        close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowFragmentToolsActivity.class).putExtra("type", "SETTING");
        controller = Robolectric.buildActivity(ShowFragmentToolsActivity.class, intent).setup();
        // Lets posted work run before the fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecordingSettingsFragment) controller.get().toolFragment;
    }

    @After
    public void close() {
        if (controller != null) {
            // Goes through pause and stop before destroy, so the screen's lifecycle callbacks run
            // in order.
            controller.pause().stop().destroy();
        }
    }

    private static String pref(String key) {
        return PreferenceUtil.getString(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * createNewFile's result is not checked, so an existing file is simply kept.
     */
    private static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        f.createNewFile();
        return f;
    }

    @Test
    public void choicesAreStoredAndShownOnNextOpen() {
        RecordingSettingsFragment f = open();
        f.callRecordSwitch.performClick();
        f.noCallLimitSwitch.performClick();
        f.outgoingToastSwitch.performClick();
        f.recordSelectedRadio.performClick();
        f.audioSourceSpinner.setSelection(2);
        f.durationSeekBar.setProgress(12);
        // setProgress alone does not signal a finished drag, so the fragment is called directly to
        // store the new duration.
        f.onStopTrackingTouch(f.durationSeekBar);
        f.audioFormatButton.performClick();
        // Format item 1 is the one shown later as "AMR (.amr)".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        f.callDeleteButton.performClick();
        // Delete item 0 is the one shown later as "After 1 day".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh screen must read every choice back from the stored preferences.
        f = open();
        assertFalse(f.callRecordSwitch.isChecked());
        assertFalse(f.noCallLimitSwitch.isChecked());
        // With the no-limit switch off, the duration bar is enabled and shows the stored 12
        // minutes.
        assertTrue(f.durationSeekBar.isEnabled());
        assertEquals(12, f.durationSeekBar.getProgress());
        assertEquals("12 mins", f.durationText.getText().toString());
        assertTrue(f.outgoingToastSwitch.isChecked());
        assertTrue(f.recordSelectedRadio.isChecked());
        assertFalse(f.recordAllRadio.isChecked());
        assertEquals(2, f.audioSourceSpinner.getSelectedItemPosition());
        assertEquals("AMR (.amr)", f.audioFormatButton.getText().toString());
        assertEquals("After 1 day", f.callDeleteButton.getText().toString());
    }

    @Test
    public void folderChoiceMovesRecordingsOrIsRefused() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File old = new File(root, "Old");
        // The call folder name starts with a dot, and the voice folder name starts with a space.
        File call = file(new File(old, ".Recordings"), "call-channel1-IN-555-20240101101010.m4a");
        File voice = file(new File(old, " Audio Recorder"), "audio-record-20240101101010.m4a");
        new File(root, "New").mkdirs();
        // The old path is stored before opening, so the screen starts from it.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "PREF_RECORDING_PATH", old.getPath());
        RecordingSettingsFragment f = open();

        // The path row starts the folder chooser; the test builds it from that intent, picks "New"
        // and taps select.
        f.recordingPathLayout.performClick();
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        SelectFolderActivity chooser = Robolectric.buildActivity(SelectFolderActivity.class, pick).setup().get();
        shadowOf(chooser.folderList).performItemClick(chooser.folders.indexOf(new File(root, "New")));
        chooser.findViewById(R.id.btn_select_folder).performClick();
        awaitMove(f);
        String path = new File(root, "New").getAbsolutePath();
        assertEquals(path, pref("PREF_RECORDING_PATH"));
        assertEquals(path, f.recordingPathText.getText().toString());
        // The progress reaches 2, one step for each file moved.
        assertEquals(2, f.progressDialog.getProgress());
        assertTrue(new File(path + "/.Recordings/" + call.getName()).exists());
        assertTrue(new File(path + "/ Audio Recorder/" + voice.getName()).exists());
        // The move leaves nothing at the old path.
        assertFalse(call.exists());

        // A folder that does not exist is refused with a toast, and the stored path stays the
        // same.
        select(new File(root, "Missing").getPath());
        assertTrue(ShadowToast.showedToast(f.getString(R.string.cannot_write)));
        assertEquals(path, pref("PREF_RECORDING_PATH"));

        f.soundFileSwitch.performClick(); // shown: the calls are in New/Recordings
        File hidden = new File(root, ".Hidden");
        hidden.mkdirs();
        // A target whose name starts with a dot turns off the sound-file switch, shows the
        // hidden-folder text and toast, and the calls still land in ".Recordings" although the
        // switch was on before.
        select(hidden.getPath());
        awaitMove(f);
        assertEquals(hidden.getPath(), pref("PREF_RECORDING_PATH"));
        assertFalse(f.soundFileSwitch.isEnabled());
        assertEquals(View.VISIBLE, f.hiddenFileText.getVisibility());
        assertTrue(ShadowToast.showedToast(f.getString(R.string.hidden_folder)));
        File hiddenCall = new File(hidden, ".Recordings/" + call.getName());
        assertTrue(hiddenCall.exists());
        assertTrue(new File(hidden, " Audio Recorder/" + voice.getName()).exists());

        // with no call folder at the old path the voice recordings still move
        assertTrue(hiddenCall.delete() && hiddenCall.getParentFile().delete());
        // Moves back to "New" from the hidden folder once its call folder has been removed.
        select(path);
        awaitMove(f);
        assertTrue(new File(path, " Audio Recorder/" + voice.getName()).exists());
    }

    /**
     * Idles, then waits up to 500 rounds of 10 ms while the progress dialog shows; it asserts
     * nothing, so a move that never ends shows up in the checks that follow.
     */
    private static void awaitMove(RecordingSettingsFragment f) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && f.progressDialog != null && f.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sends the same broadcast a folder choice would, skipping the chooser screen.
     */
    private void select(String path) {
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent("ACTION_SELECT_PATH").putExtra("path", path));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showSoundFileRenamesTheRecordingsFolder() throws Exception {
        File base = new File(Environment.getExternalStorageDirectory(), "Base");
        file(new File(base, ".Recordings"), "call-channel1-OUT-555-20240101101010.m4a");
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "PREF_RECORDING_PATH", base.getPath());
        RecordingSettingsFragment f = open();

        // Switching on renames ".Recordings" to "Recordings" with the file inside, and switching
        // off renames it back.
        f.soundFileSwitch.performClick();
        assertTrue(new File(base, "Recordings/call-channel1-OUT-555-20240101101010.m4a").exists());
        assertFalse(new File(base, ".Recordings").exists());
        f.soundFileSwitch.performClick();
        assertTrue(new File(base, ".Recordings/call-channel1-OUT-555-20240101101010.m4a").exists());
    }

    @Test
    public void pickedContactsUpdateTheSummaries() {
        MatrixCursor rows = new MatrixCursor(new String[]{"display_name", "data1"});
        rows.addRow(new Object[]{"Ann", "+1 555 0100"});
        // The provider is registered under the contacts authority, and every query gets the same
        // one-row cursor.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            // The cursor is rewound on each query, so repeated reads start from the first row.
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { rows.moveToPosition(-1); return rows; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        RecordingSettingsFragment f = open();
        pick(f.recordSelectedLayout, f.selectedContactsText, "1 contacts selected");
        pick(f.recordNonSelectedLayout, f.ignoredContactsText, "1 contacts ignored");
        // The stored number keeps only the digits, with the plus sign and spaces removed.
        assertTrue(SelectedContactActivity.getNumbers(controller.get(), false).contains("15550100"));
    }

    /**
     * Clicks a contact row, builds the picker from the intent that started, selects its first
     * contact and saves; the settings screen is then paused and resumed so it reads the summary
     * again.
     */
    private void pick(View row, TextView summary, String expected) {
        row.performClick();
        SelectedContactActivity picker = Robolectric.buildActivity(SelectedContactActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        picker.contactList.performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_save_contacts).performClick();
        controller.pause().resume();
        assertEquals(expected, summary.getText().toString());
    }
}
