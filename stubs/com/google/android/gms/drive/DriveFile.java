// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

public interface DriveFile extends DriveResource {
    int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;
}
