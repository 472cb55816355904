/*
 * Finds the voice recordings folder under the user's chosen recording path and creates it if
 * needed.
 */
package app.recorder.cloud.storage;

import android.content.Context;

import java.io.File;

import app.callrecorder.common.utils.FileUtils;
import app.recording.common.utils.PreferenceUtil;

/**
 * The voice recordings folder: " Audio Recorder" under the recording path.
 */
public class LocalFolderProvider {

    private final Context context;

    public LocalFolderProvider(Context context) {
        this.context = context;
    }

    /**
     * Created if missing.
     */
    public File getFolder() {
        // PreferenceUtil.getString falls back to the default recording path when
        // PREF_RECORDING_PATH is unset, so the parent is never the unset default of "".
        File folder = new File(PreferenceUtil.getString(context, "PREF_RECORDING_PATH"), FileUtils.AUDIO_FOLDER);
        // mkdirs makes any missing parents too and does nothing when the folder already exists.
        folder.mkdirs();
        return folder;
    }
}
