/*
 * Robolectric test of the recording repository's load. It builds a recordings root with a hidden
 * call folder and an audio folder and sets the auto-delete preference. It then checks that the
 * listener gets recordings from both folders, newest first, with non-recording files left out and
 * only calls past the age limit marked for removal.
 */
package app.callrecorder.recording.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.recording.model.Recording;
import app.callrecorder.recording.model.RecordingsListener;
import app.common.core.model.AudioRecording;
import app.recording.common.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class RecordingRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadsCallsAndAudioFromTheirFoldersNewestFirstAndMarksOldOnes() throws Exception {
        File root = new File(context.getFilesDir(), "rec");
        // Points the repository at a root inside the app's files folder that the test fully
        // controls.
        PreferenceUtil.putString(context, "PREF_RECORDING_PATH", root.getAbsolutePath());
        PreferenceUtil.putInt(context, "PREF_RECORD_DELETE", 2); // one week
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Ages used below: one minute, one day and thirty days before now. Only the thirty-day
        // file is past the one-week limit.
        long now = System.currentTimeMillis();
        String today = format.format(new Date(now - 60_000));
        String yesterday = format.format(new Date(now - 86_400_000L));
        String lastMonth = format.format(new Date(now - 30 * 86_400_000L));

        File calls = new File(root, ".Recordings"); // hidden while PREF_SHOW_SOUND_FILE is off
        calls.mkdirs();
        // The files are created out of date order, so the assertions test sorting rather than
        // creation order.
        new File(calls, "call-channel1-OUT-222-" + yesterday + ".m4a").createNewFile();
        new File(calls, "call-channel1-IN-111-" + today + ".m4a").createNewFile();
        // This call is a favourite, and the assertions below show it is still marked once it is
        // old enough.
        new File(calls, "call-channel1-IN-333-" + lastMonth + "-fav.m4a").createNewFile();
        // This file is not a recording, so five files should yield four recordings.
        new File(calls, "notes.txt").createNewFile();
        // The folder name starts with a space and is used exactly as written.
        File voice = new File(root, " Audio Recorder");
        voice.mkdirs();
        File audio = new File(voice, "audio-record-" + today + ".m4a");
        audio.createNewFile();
        // The name carries today's stamp, yet the expected position between yesterday's call and
        // last month's shows audio is ordered by this two-day-old modification time.
        audio.setLastModified(now - 2 * 86_400_000L);

        final List<Recording> loaded = new ArrayList<>();
        RecordingRepository repository = RecordingRepository.getInstance();
        RecordingsListener listener = new RecordingsListener() {
            @Override
            public void onRecordingsLoaded(List<Recording> recordings) {
                loaded.addAll(recordings);
            }
        };
        repository.registerListener(listener);
        repository.init(context);
        // Loading finishes off the test thread and reports through the main looper. The loop waits
        // up to 100 rounds of 20 ms, about two seconds, idling the looper each time.
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The repository is a singleton, so the listener is removed to keep it from receiving
        // loads in later tests.
        repository.unregisterListener(listener);

        // Four recordings: the three calls and the audio file, with notes.txt left out.
        assertEquals(4, loaded.size());
        assertEquals("111", ((CallRecord) loaded.get(0)).number);
        assertEquals("222", ((CallRecord) loaded.get(1)).number);
        assertTrue(loaded.get(2) instanceof AudioRecording);
        CallRecord old = (CallRecord) loaded.get(3);
        assertEquals("333", old.number);
        assertTrue(old.markedForRemoval);
        // One day old is inside the one-week limit, so this call is not marked.
        assertFalse(((CallRecord) loaded.get(1)).markedForRemoval);
    }
}
