// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Query {

    private final List<Filter> filters;
    private final SortOrder sortOrder;

    Query(List<Filter> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    /** The entries that pass every filter, in the sort order (store order without one). */
    public List<Properties> select(List<Properties> entries) {
        List<Properties> result = new ArrayList<>();
        for (Properties entry : entries) {
            boolean matches = true;
            for (Filter filter : filters) {
                matches &= filter.matches(entry);
            }
            if (matches) result.add(entry);
        }
        if (sortOrder != null) result.sort(sortOrder.comparator);
        return result;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(filters, sortOrder);
        }
    }
}
