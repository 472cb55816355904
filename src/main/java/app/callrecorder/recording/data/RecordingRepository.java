/*
 * Builds one list of every recording on the device, call recordings and voice recordings mixed,
 * sorted newest first. Each init queues a scan of both folders on a single background thread. Call
 * files also get a removal flag from the auto-delete preference. The finished list is posted to
 * the main thread and handed to every registered listener. The shared instance and its listener
 * list live for the whole process, so a listener must be registered before the posted delivery
 * runs, or it misses that load.
 */
package app.callrecorder.recording.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;
import app.callrecorder.recording.model.Recording;
import app.callrecorder.recording.model.RecordingsListener;
import app.common.core.model.AudioRecording;
import app.recorder.cloud.storage.LocalFolderProvider;
import app.recorder.cloud.storage.RecordingSorter;
import app.recording.common.utils.PreferenceUtil;

/**
 * The recordings on the device: call recordings of the recordings folder and voice recordings of
 * the audio folder, newest first. Each init loads them on a background thread and hands the list
 * to the registered listeners on the main thread.
 */
public class RecordingRepository {

    /**
     * Auto-delete period in days per index of R.array.call_delete_options (PREF_RECORD_DELETE);
     * 0 means never.
     */
    private static final int[] DELETE_AFTER_DAYS = new int[]{1, 3, 7, 30, 0};
    /**
     * The long literal makes days * DAY_MILLIS a long multiplication: 30 days is 2,592,000,000 ms,
     * which is more than an int can hold.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Created lazily by getInstance and never reset, so listeners and the loader thread are shared
     * by every caller.
     */
    private static RecordingRepository instance;

    /**
     * Changed by register and unregister and read during delivery on the main thread; delivery
     * iterates over a copy of it.
     */
    private final List<RecordingsListener> listeners = new ArrayList<>();
    /**
     * One worker thread, so loads queued by several init calls run one at a time, in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // A daemon thread, so an idle loader does not keep the process alive.
            Thread thread = new Thread(runnable, "recordings-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Context context;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized RecordingRepository getInstance() {
        if (instance == null) {
            instance = new RecordingRepository();
        }
        return instance;
    }

    /**
     * The application context of the last init, or null before the first.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Every call queues a new full load and a new delivery; nothing is cached between calls. The
     * application context is copied into a final local, so the background run uses the context of
     * this call even if a later init replaces the field.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        final Context appContext = this.context;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Recording> recordings = loadRecordings(appContext);
                // Posting to the main looper makes listener callbacks run on the UI thread,
                // whatever thread called init.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterates over a copy because a listener may unregister itself inside the
                        // callback, as RecordingsLoader's listener does; removing from the live
                        // list during iteration would throw ConcurrentModificationException.
                        for (RecordingsListener listener : new ArrayList<>(listeners)) {
                            listener.onRecordingsLoaded(recordings);
                        }
                    }
                });
            }
        });
    }

    public void registerListener(RecordingsListener listener) {
        // A listener registered twice is kept once, so it gets each load once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(RecordingsListener listener) {
        listeners.remove(listener);
    }

    private List<Recording> loadRecordings(Context context) {
        List<Recording> recordings = new ArrayList<>();
        int deleteIndex = PreferenceUtil.getInt(context, "PREF_RECORD_DELETE", 4);
        // An index outside the table is treated as 0 days, the same as "never". The default index
        // 4 also maps to 0.
        int days = deleteIndex >= 0 && deleteIndex < DELETE_AFTER_DAYS.length ? DELETE_AFTER_DAYS[deleteIndex] : 0;
        // 0 means no cutoff. For example, index 2 gives 7 days, so the cutoff is now minus
        // 604,800,000 ms.
        long removeBefore = days > 0 ? System.currentTimeMillis() - days * DAY_MILLIS : 0;

        File[] callFiles = FileUtils.getRecordingsDir(context).listFiles();
        if (callFiles != null) {
            for (File file : callFiles) {
                // Skips directories and files without the call marker in their name.
                if (!file.isFile() || !file.getName().contains(FileUtils.CALL_MARKER)) {
                    continue;
                }
                CallRecord record = new CallRecord();
                record.file = file;
                record.fileName = file.getName();
                Date date = FileUtils.parseDate(file.getName());
                // Uses the date parsed from the file name, or the file's last-modified time when
                // the name yields none.
                record.date = date != null ? date : new Date(file.lastModified());
                record.size = FileUtils.formatSize(file.length());
                record.number = FileUtils.extractNumber(file.getName());
                record.phoneNumber = record.number;
                // Only sets a flag; nothing in this class deletes the file. Files dated before the
                // cutoff are flagged, and with no cutoff none are.
                record.markedForRemoval = removeBefore > 0 && record.date.getTime() < removeBefore;
                recordings.add(record);
            }
        }

        // getFolder creates the voice folder if it is missing, so listFiles usually returns an
        // array. It is still checked for null.
        File[] audioFiles = new LocalFolderProvider(context).getFolder().listFiles();
        if (audioFiles != null) {
            for (File file : audioFiles) {
                if (!file.isFile() || !file.getName().contains(FileUtils.AUDIO_MARKER)) {
                    continue;
                }
                AudioRecording recording = new AudioRecording();
                recording.setFileName(file.getName());
                recording.setFilePath(file.getAbsolutePath());
                recording.setSize(file.length());
                recording.setCreationTime(file.lastModified());
                recordings.add(recording);
            }
        }

        // The list holds both subtypes. ByDate reads CallRecord.date or AudioRecording's creation
        // time, so both kinds are interleaved by time.
        Collections.sort(recordings, new RecordingSorter.ByDate());
        return recordings;
    }
}
