// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/** Every call works on the store on the main thread and completes its task there, as the real API's listeners run. */
public class DriveResourceClient {

    private final Context context;

    DriveResourceClient(Context context) {
        this.context = context;
    }

    public Task<DriveFolder> getRootFolder() {
        return run(() -> new DriveId(DriveStore.ROOT).asDriveFolder());
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        return run(() -> new DriveId(store().create(changeSet.title, DriveFolder.MIME_TYPE,
                existing(parent).getProperty("id"), changeSet.starred, null).getProperty("id")).asDriveFolder());
    }

    public Task<DriveContents> createContents() {
        return run(() -> new Contents(null));
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        return run(() -> {
            byte[] data = ((Contents) contents).output.toByteArray();
            String mimeType = changeSet.mimeType != null ? changeSet.mimeType : "application/octet-stream";
            return new DriveId(store().create(changeSet.title, mimeType, existing(parent).getProperty("id"),
                    changeSet.starred, data).getProperty("id")).asDriveFile();
        });
    }

    public Task<Metadata> getMetadata(DriveResource resource) {
        return run(() -> new Metadata(existing(resource)));
    }

    public Task<MetadataBuffer> query(Query query) {
        return run(() -> new MetadataBuffer(query.select(store().list())));
    }

    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        return run(() -> {
            String folderId = existing(folder).getProperty("id");
            List<Properties> children = new ArrayList<>();
            for (Properties entry : store().list()) {
                if (DriveStore.inFolder(entry, folderId)) children.add(entry);
            }
            return new MetadataBuffer(query.select(children));
        });
    }

    /** Opens the stored content read-only; the callback gets it, or the error, on the main thread. */
    public Task<Void> openFile(DriveFile file, int openMode, OpenFileCallback callback) {
        return run(() -> {
            InputStream input;
            long size;
            try {
                File content = store().content(existing(file).getProperty("id"));
                size = content.length();
                input = new FileInputStream(content);
            } catch (IOException e) {
                callback.onError(e);
                return null;
            }
            // Called once with the whole size as both values; the real client reports progress
            // repeatedly as bytes download.
            callback.onProgress(size, size);
            callback.onContents(new Contents(input));
            return null;
        });
    }

    public Task<Void> delete(DriveResource resource) {
        return run(() -> {
            if (!store().delete(resource.getDriveId().id)) throw notFound(resource);
            return null;
        });
    }

    public Task<Void> discardContents(DriveContents contents) {
        return run(() -> {
            ((Contents) contents).close();
            return null;
        });
    }

    private DriveStore store() {
        return DriveStore.of(context);
    }

    private Properties existing(DriveResource resource) throws IOException {
        Properties entry = store().get(resource.getDriveId().id);
        if (entry == null) throw notFound(resource);
        return entry;
    }

    private static FileNotFoundException notFound(DriveResource resource) {
        return new FileNotFoundException("Drive item not found: " + resource.getDriveId().id);
    }

    private static <T> Task<T> run(Callable<T> work) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, work);
    }

    /** Written contents are kept in memory until createFile stores them. */
    private static final class Contents implements DriveContents {
        final InputStream input;
        final ByteArrayOutputStream output;

        Contents(InputStream input) {
            this.input = input;
            this.output = input == null ? new ByteArrayOutputStream() : null;
        }

        @Override
        public InputStream getInputStream() {
            return input;
        }

        @Override
        public OutputStream getOutputStream() {
            return output;
        }

        void close() throws IOException {
            if (input != null) input.close();
        }
    }
}
