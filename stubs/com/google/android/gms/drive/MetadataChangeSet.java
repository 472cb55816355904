// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

public class MetadataChangeSet {

    final String title;
    final String mimeType;
    final boolean starred;

    MetadataChangeSet(String title, String mimeType, boolean starred) {
        this.title = title;
        this.mimeType = mimeType;
        this.starred = starred;
    }

    public static class Builder {
        /**
         * Starts as "Untitled"; a real change set leaves the title unset until setTitle.
         */
        private String title = "Untitled";
        private String mimeType;
        private boolean starred;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title, mimeType, starred);
        }
    }
}
