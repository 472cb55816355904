// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

import java.util.Properties;

/** A snapshot of one store entry's index. */
public class Metadata {

    private final Properties entry;

    Metadata(Properties entry) {
        this.entry = entry;
    }

    public DriveId getDriveId() {
        return new DriveId(entry.getProperty("id"));
    }

    public String getTitle() {
        return entry.getProperty("name");
    }

    public long getFileSize() {
        return Long.parseLong(entry.getProperty("size", "0"));
    }

    public boolean isFolder() {
        return DriveStore.isFolder(entry);
    }

    /** A snapshot already, so it stays valid after its buffer is released. */
    public Metadata freeze() {
        return this;
    }
}
