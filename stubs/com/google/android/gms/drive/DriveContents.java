// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

import java.io.InputStream;
import java.io.OutputStream;

/** New contents (from createContents) write to memory; opened contents read the stored file. */
public interface DriveContents {
    InputStream getInputStream();

    OutputStream getOutputStream();
}
