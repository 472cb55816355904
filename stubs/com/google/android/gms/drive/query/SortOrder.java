// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.DriveStore;
import com.google.android.gms.drive.metadata.SortableMetadataField;

import java.util.Comparator;
import java.util.Properties;

public class SortOrder {

    final Comparator<Properties> comparator;

    SortOrder(Comparator<Properties> comparator) {
        this.comparator = comparator;
    }

    public static class Builder {
        private Comparator<Properties> comparator = (a, b) -> 0;

        public Builder addSortDescending(SortableMetadataField<?> field) {
            comparator = comparator.thenComparing(DriveStore.byKey(field.getName()).reversed());
            return this;
        }

        public SortOrder build() {
            return new SortOrder(comparator);
        }
    }
}
