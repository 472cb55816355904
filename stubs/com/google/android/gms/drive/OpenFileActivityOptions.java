// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

/** Options of the picker (OpenFileActivity): the folder it lists. */
public final class OpenFileActivityOptions {

    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    final DriveId startFolder;

    OpenFileActivityOptions(DriveId startFolder) {
        this.startFolder = startFolder;
    }

    public static class Builder {
        private DriveId startFolder;

        public Builder setActivityStartFolder(DriveId folder) {
            this.startFolder = folder;
            return this;
        }

        public OpenFileActivityOptions build() {
            return new OpenFileActivityOptions(startFolder);
        }
    }
}
