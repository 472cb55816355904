// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/** Names one entry of the store by its id. */
public class DriveId implements Parcelable {

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };

    final String id;

    DriveId(String id) {
        this.id = id;
    }

    /**
     * No kind check: a folder id still gives a DriveFile; the real API throws
     * IllegalStateException for a known folder.
     */
    public DriveFile asDriveFile() {
        return new Resource(this);
    }

    public DriveFolder asDriveFolder() {
        return new Resource(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    private static final class Resource implements DriveFile, DriveFolder {
        private final DriveId driveId;

        Resource(DriveId driveId) {
            this.driveId = driveId;
        }

        @Override
        public DriveId getDriveId() {
            return driveId;
        }
    }
}
