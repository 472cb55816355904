/*
 * Mutable holder of one recording's file, the details parsed from it and its list flags.
 * FileUtils.loadCallDetails fills it and FileUtils.updateNumber rewrites it. It extends Recording
 * so the list adapter can show it beside other recordings.
 */
package app.callrecorder.common.model;

import com.google.android.gms.drive.Metadata;

import java.io.File;
import java.util.Date;

import app.callrecorder.recording.model.Recording;

/**
 * One call recording file. number and phoneNumber hold the same number (callers use both names);
 * they are always set together.
 */
public class CallRecord extends Recording {

    /**
     * Its name is what loadCallDetails and updateNumber parse, so the other details follow it.
     */
    public File file;
    public String fileName;
    public Date date;
    /**
     * Already formatted text, which the adapter shows as it is.
     */
    public String size;
    public String number;
    public String phoneNumber;
    public String contactName;
    public String label;
    /**
     * True once the details were read from the file name and contacts (FileUtils.loadCallDetails).
     */
    public boolean receivedChecked;
    public boolean isReceived;
    public boolean favorite;
    /**
     * Older than the auto-delete period of the settings.
     */
    public boolean markedForRemoval;
    /**
     * The Drive Android API entry of a backup row.
     */
    public transient Metadata metadata;

    /**
     * The Drive file name is the local file name.
     */
    @Override
    public void setDriveFile(com.google.api.services.drive.model.File driveFile) {
        super.setDriveFile(driveFile);
        // A null driveFile leaves the current fileName in place.
        if (driveFile != null) {
            fileName = driveFile.getName();
        }
    }
}
