/*
 * Comparators for ordering mixed lists of recordings.
 */
package app.recorder.cloud.storage;

import java.util.Comparator;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.recording.model.Recording;
import app.common.core.model.AudioRecording;

/**
 * Orders of recording lists.
 */
public class RecordingSorter {

    /**
     * Newest first: call records by their date, voice recordings by their file time.
     */
    public static class ByDate implements Comparator<Recording> {

        @Override
        public int compare(Recording first, Recording second) {
            // The arguments are swapped to sort in descending order. For times 100 and 200,
            // compare returns a positive value, so the 200 item comes first.
            return Long.compare(timeOf(second), timeOf(first));
        }

        private static long timeOf(Recording recording) {
            if (recording instanceof CallRecord) {
                CallRecord record = (CallRecord) recording;
                // A call record with no date counts as time 0, so it sorts after every dated item.
                return record.date == null ? 0 : record.date.getTime();
            }
            if (recording instanceof AudioRecording) {
                return ((AudioRecording) recording).getCreationTime();
            }
            // Any other subtype also counts as 0. Collections.sort is stable, so such rows keep
            // their order at the end.
            return 0;
        }
    }
}
