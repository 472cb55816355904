/*
 * Base type shared by call and voice recordings, holding the list view type and an optional Drive
 * file.
 */
package app.callrecorder.recording.model;

import java.io.Serializable;

/**
 * A row of the recordings lists: a call recording or a voice recording. View type 0 is a
 * recording, any other type a row without a file (such as the header rows of the Drive list).
 */
public abstract class Recording implements Serializable {

    private int viewType;
    /**
     * The Drive copy a Drive list row stands for. Not serializable, so it is not kept when the
     * row is passed in an Intent.
     */
    private transient com.google.api.services.drive.model.File driveFile;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * getType and setType read and write the same viewType field as getViewType and setViewType.
     */
    public int getType() {
        return getViewType();
    }

    public void setType(int type) {
        setViewType(type);
    }

    /**
     * 0 for a recording that can be opened and selected, 1 for any other row.
     */
    public int getStatus() {
        // Any nonzero view type gives 1. For example, a header row with viewType 2 has status 1.
        return viewType == 0 ? 0 : 1;
    }

    public com.google.api.services.drive.model.File getDriveFile() {
        return driveFile;
    }

    public void setDriveFile(com.google.api.services.drive.model.File driveFile) {
        this.driveFile = driveFile;
    }
}
