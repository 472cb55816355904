// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive.metadata;

/** A metadata field a query can sort by; getName is its key in the store index. */
public interface SortableMetadataField<T> {
    String getName();
}
