/*
 * Keeps the home page's call records and fans them out to its listeners. loadRecordings asks
 * RecordingRepository for a fresh load and subscribes a one-shot listener. That listener keeps
 * only the CallRecord items, replaces the held list, and delivers a copy to each listener. A
 * listener added later gets the held records straight away, until clear empties them.
 */
package app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.recording.data.RecordingRepository;
import app.callrecorder.recording.model.Recording;
import app.callrecorder.recording.model.RecordingsListener;

/**
 * The call records for the home page, loaded through RecordingRepository and kept until clear.
 * Listeners get them as onRecordingsLoaded(callRecords, true).
 */
public class RecordingsLoader {

    private static RecordingsLoader instance;

    private final List<RecordingsListener> listeners = new ArrayList<>();
    /**
     * Filled only by the repository callback on the main thread and emptied by clear or the next
     * load.
     */
    private final List<CallRecord> callRecords = new ArrayList<>();

    public static synchronized RecordingsLoader getInstance() {
        if (instance == null) {
            instance = new RecordingsLoader();
        }
        return instance;
    }

    /**
     * A listener added while recordings are held gets them at once (posted), since no load will
     * follow for it.
     */
    public void addListener(final RecordingsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // With nothing held, a new listener just waits for the next load.
        if (!callRecords.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the post runs, so a listener removed in between is not
                    // called.
                    if (listeners.contains(listener)) {
                        // Each listener gets its own copy, so changing it does not touch the held
                        // list.
                        listener.onRecordingsLoaded(new ArrayList<>(callRecords), true);
                    }
                }
            });
        }
    }

    public void removeListener(RecordingsListener listener) {
        listeners.remove(listener);
    }

    public int getRecordingCount() {
        // Counts only call records from the last load, or 0 before one or after clear.
        return callRecords.size();
    }

    public void loadRecordings(Context context) {
        final RecordingRepository repository = RecordingRepository.getInstance();
        // init only queues the load. Delivery is posted to the main thread, so when this runs on
        // the main thread, the registration below is in place before the result can arrive.
        repository.init(context);
        repository.registerListener(new RecordingsListener() {
            @Override
            public void onRecordingsLoaded(List<Recording> recordings) {
                // Unregisters at once so this listener handles a single load; later repository
                // loads do not update the held records.
                repository.unregisterListener(this);
                // Clears first so the held list is replaced, not appended to.
                callRecords.clear();
                for (Recording recording : recordings) {
                    // Voice recordings in the mixed list are dropped here.
                    if (recording instanceof CallRecord) {
                        callRecords.add((CallRecord) recording);
                    }
                }
                for (RecordingsListener listener : new ArrayList<>(listeners)) {
                    listener.onRecordingsLoaded(new ArrayList<>(callRecords), true);
                }
            }
        });
    }

    public void clear() {
        // Empties only the records; listeners stay registered and get the next load.
        callRecords.clear();
    }
}
