// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/** The result of a query: one Metadata per matching store entry, in query order. */
public class MetadataBuffer implements Iterable<Metadata> {

    private final List<Metadata> items = new ArrayList<>();

    MetadataBuffer(List<Properties> entries) {
        for (Properties entry : entries) {
            items.add(new Metadata(entry));
        }
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }

    /** Frees the entries; the buffer is empty afterwards. */
    public void release() {
        items.clear();
    }
}
