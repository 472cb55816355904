/*
 * Callback for loaded recordings in either a mixed list or a call-only form.
 */
package app.callrecorder.recording.model;

import java.util.List;

import app.callrecorder.common.model.CallRecord;

/**
 * Receives loaded recordings. RecordingRepository delivers every recording, RecordingsLoader the
 * call records; a listener overrides the form of its source.
 */
public interface RecordingsListener {

    default void onRecordingsLoaded(List<Recording> recordings) {
    }

    /**
     * Both methods default to doing nothing, so a listener overrides only the form its source
     * delivers.
     */
    default void onRecordingsLoaded(List<CallRecord> callRecords, boolean isFinished) {
    }
}
