// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;

public class Filters {

    public static <T> Filter eq(SearchableMetadataField<T> field, T value) {
        return entry -> String.valueOf(value).equals(entry.getProperty(field.getName()));
    }

    public static Filter and(Filter filter, Filter... additionalFilters) {
        return entry -> {
            if (!filter.matches(entry)) return false;
            for (Filter f : additionalFilters) {
                if (!f.matches(entry)) return false;
            }
            return true;
        };
    }
}
