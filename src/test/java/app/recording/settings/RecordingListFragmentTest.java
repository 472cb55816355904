/*
 * Exercises the recordings list on the first dashboard page against empty files made on disk: call
 * files in an "Old" folder and in the FileUtils recordings folder, and voice recordings in the
 * LocalFolderProvider folder. The list loads off the main thread, so every check goes through
 * waitFor, which pumps the main looper until the adapter reaches the expected state. The tests
 * then work the list through its sort dialog, the toolbar search, multi-select delete, a delete
 * made in the player screen, and the automatic removal of old recordings.
 */
package app.recording.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.CallPlayerActivityNew;
import com.app.dashboardnew.activity.DashBoardActivityNew;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;
import app.common.core.model.AudioRecording;
import app.recorder.cloud.storage.LocalFolderProvider;
import app.recording.common.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class RecordingListFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File calls = FileUtils.getRecordingsDir(app);
    /**
     * File names carry type, direction, number and a yyyyMMddHHmmss stamp; all three stamps
     * differ, so the expected newest-first order is AUDIO, OUT, IN.
     */
    private static final String IN = "call-channel1-IN-5551234-20240101100000.m4a";
    private static final String OUT = "call-channel1-OUT-5559876-20240102100000.m4a";
    private static final String AUDIO = "audio-record-20240103100000.m4a";
    private DashBoardActivityNew dash;
    private RecordingListFragment list;

    /**
     * Runs up to 1000 rounds of looper idle plus a 10 ms sleep, about ten seconds in all, then
     * asserts the condition so a timeout fails the test instead of passing on stale data.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * createNewFile is asserted, so a name that already exists fails at once; most files get
     * modification time 0, which leaves the stamp in the name to decide their order.
     */
    private static File file(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        dir.mkdirs();
        assertTrue(f.createNewFile());
        f.setLastModified(time);
        return f;
    }

    /**
     * Builds the dashboard, takes page 0 as the list fragment, and waits until its adapter holds
     * exactly the given number of rows.
     */
    private void open(int rows) throws Exception {
        dash = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
        list = (RecordingListFragment) dash.pagerAdapter.getItem(0);
        waitFor(() -> list.adapter.getCount() == rows);
    }

    private String text(int id) {
        return ((TextView) list.getView().findViewById(id)).getText().toString();
    }

    /**
     * Rows are CallRecord for call files and AudioRecording for voice recordings, each naming its
     * file a different way.
     */
    private String name(int pos) {
        Object r = list.adapter.getItem(pos);
        return r instanceof CallRecord ? ((CallRecord) r).file.getName() : ((AudioRecording) r).getFileName();
    }

    /**
     * Opens the sort dialog and clicks the item at the given position; as the tests use them,
     * position 2 keeps only received calls, 3 keeps only outgoing calls, and 1 lists everything.
     */
    private void sort(int position) throws Exception {
        list.getView().findViewById(R.id.btn_sort_recording).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a row view straight from the adapter, so item clicks can be given a view without a
     * layout pass over the ListView.
     */
    private View row(int pos) {
        ListView lv = list.getView().findViewById(R.id.play_file_list);
        return lv.getAdapter().getView(pos, null, lv);
    }

    @Test
    public void listFilterSearchSelectDelete() throws Exception {
        // IN sits in the "Old" folder yet is still expected in the list below, together with OUT
        // and AUDIO.
        file(new File(Environment.getExternalStorageDirectory(), "Old"), IN, 0);
        file(calls, OUT, 0);
        file(new LocalFolderProvider(app).getFolder(), AUDIO, 1704276000000L);
        open(3);
        assertEquals(AUDIO + OUT + IN, name(0) + name(1) + name(2));
        assertEquals("Total 3 Recordings", text(R.id.tv_recording_count));

        // The received-calls filter leaves only IN.
        sort(2);
        waitFor(() -> list.adapter.getCount() == 1 && name(0).equals(IN));
        SearchView search = (SearchView) dash.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        dash.toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        // The query matches OUT's number, and OUT shows even though the filter had left only IN,
        // so search runs over every recording.
        search.setQuery("9876", false);
        waitFor(() -> list.adapter.getCount() == 1 && name(0).equals(OUT));
        // The query matches both call numbers; only the first row is checked, after one looper
        // pass.
        search.setQuery("55", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OUT, name(0));
        // An empty query brings back all three rows.
        search.setQuery("", false);
        waitFor(() -> list.adapter.getCount() == 3);

        ListView lv = list.getView().findViewById(R.id.play_file_list);
        // A long press on the first row starts action mode, whose menu carries the select-all box.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(0), 0, 0);
        CheckBox all = (CheckBox) list.actionMode.getMenu().findItem(R.id.select_all).getActionView();
        all.performClick();
        assertEquals("3 Selected", list.actionMode.getTitle());
        // The second click on select-all clears the selection, so only AUDIO at row 0 and IN at
        // row 2 end up selected.
        all.performClick();
        lv.performItemClick(row(0), 0, 0);
        lv.performItemClick(row(2), 2, 2);
        assertEquals("2 Selected", list.actionMode.getTitle());
        // Deletes the two selected rows and confirms; OUT must be the only file left in the
        // recordings folder, the voice file must be gone, and action mode must be ended.
        list.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.adapter.getCount() == 1);
        assertEquals(OUT, name(0));
        // With a count of 1 the label uses the singular "Recording".
        assertEquals("Total 1 Recording", text(R.id.tv_recording_count));
        assertEquals("[" + OUT + "]", java.util.Arrays.toString(calls.list()));
        assertFalse(new File(new LocalFolderProvider(app).getFolder(), AUDIO).exists());
        assertNull(list.actionMode);
    }

    @Test
    public void callPlayerDeleteResultRemovesTheRow() throws Exception {
        file(calls, IN, 0);
        File out = file(calls, OUT, 0);
        // Registers a 1000 ms duration for OUT so the player can prepare that file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(out.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        open(2);
        ListView lv = list.getView().findViewById(R.id.play_file_list);
        // Row 0 is OUT, the newer of the two calls, and clicking it starts the player for a
        // result.
        lv.performItemClick(row(0), 0, 0);
        Intent request = shadowOf(dash).getNextStartedActivityForResult().intent;
        CallPlayerActivityNew player = Robolectric.buildActivity(CallPlayerActivityNew.class, request).setup().get();
        shadowOf(player).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // The player's OK result is handed back to the dashboard; the row count is checked without
        // waiting, so the row is dropped from the result itself and the list is not reloaded.
        shadowOf(dash).receiveResult(request, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        assertEquals(1, list.adapter.getCount());
        assertEquals(IN, name(0));
        assertEquals("Total 1 Recording", text(R.id.tv_recording_count));
        assertFalse(out.exists());
    }

    @Test
    public void filtersWithoutReceivedCallsAndWithoutDate() throws Exception {
        file(calls, OUT, 0);
        file(new LocalFolderProvider(app).getFolder(), AUDIO, 1704276000000L);
        open(2);
        sort(2);
        // With no received call on disk the received filter empties the list and shows a toast.
        waitFor(() -> list.adapter.getCount() == 0 && "No Recording Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Total 0 Recordings", text(R.id.tv_recording_count));

        // The name lacks a timestamp; its file gets a fixed modification time instead.
        String noDate = "call-channel1-IN-5551234.m4a";
        file(calls, noDate, 1600000000000L);
        // onRefresh reloads the list while the received filter is still active, so only the new
        // undated received call shows.
        list.onRefresh();
        waitFor(() -> list.adapter.getCount() == 1 && name(0).equals(noDate));
        sort(3);
        waitFor(() -> list.adapter.getCount() == 1 && name(0).equals(OUT));
        sort(1);
        waitFor(() -> list.adapter.getCount() == 3);
        // The full list comes back with the undated file first, then OUT, then AUDIO.
        assertEquals(noDate + OUT + AUDIO, name(0) + name(1) + name(2));
    }

    @Test
    public void removingOldRecordingsKeepsTodaysAndCountsTheRows() throws Exception {
        PreferenceUtil.putInt(app, "PREF_RECORD_DELETE", 2); // one week
        // Locale.US keeps the digits in the same form as the stamps in the other file names.
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        file(calls, "call-channel1-IN-5551234-" + now + ".m4a", System.currentTimeMillis());
        // OUT's stamp and modification time are both far older than a week, while the other two
        // files are stamped now.
        File old = file(calls, OUT, 0);
        File audio = file(new LocalFolderProvider(app).getFolder(), "audio-record-" + now + ".m4a", System.currentTimeMillis());
        open(3);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.adapter.getCount() == 2 && "Total 2 Recordings".equals(text(R.id.tv_recording_count)));
        assertFalse(old.exists());
        // Only the old call file is removed, and the list count goes down to two.
        assertTrue(audio.exists());
    }
}
