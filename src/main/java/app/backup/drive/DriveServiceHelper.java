/*
 * Each operation is a Callable submitted with Tasks.call, so an exception thrown by a Drive
 * request fails the returned Task instead of reaching the caller. Listing and uploading both find
 * the folder through findFolderId by exact name, and an upload creates it under the Drive root
 * when none is found, so a later listing sees it. Downloads address a file by its id alone. Every
 * name placed inside a query string passes through escape first.
 */
package app.backup.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Drive REST (v3) work off the main thread: the files of the backup folder, downloads and
 * uploads. Each method returns a Task that completes on the main thread's listeners.
 */
public class DriveServiceHelper {

    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
    private static final String AUDIO_MIME_TYPE = "audio/mpeg";

    /**
     * One worker thread runs this helper's requests one at a time, in the order they were
     * submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // A daemon thread, so an idle loader does not keep the process alive.
            Thread thread = new Thread(runnable, "drive-service");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Drive driveService;

    public DriveServiceHelper(Drive driveService) {
        this.driveService = driveService;
    }

    /**
     * The files in the folder of that name, most recently modified first. An empty list when the
     * folder does not exist. The caller keeps the call and voice recordings.
     */
    public Task<FileList> listFolderFiles(final String folderName) {
        return Tasks.call(executor, new Callable<FileList>() {
            @Override
            public FileList call() throws Exception {
                List<File> files = new ArrayList<>();
                String folderId = findFolderId(folderName);
                if (folderId != null) {
                    String pageToken = null;
                    // Drive returns results in pages. The first request sends a null token, which
                    // starts at the first page; each later one sends the previous nextPageToken,
                    // until a page returns none.
                    do {
                        // The query keeps non-trashed files whose parent is the folder.
                        // nextPageToken must stay in setFields: without it the token is never
                        // returned and the loop stops after the first page.
                        FileList page = driveService.files().list()
                                .setQ("'" + folderId + "' in parents and trashed = false")
                                .setSpaces("drive")
                                .setOrderBy("modifiedTime desc")
                                .setFields("nextPageToken, files(id, name, size, modifiedTime, mimeType)")
                                .setPageToken(pageToken)
                                .execute();
                        // A page can come back with no files list; such a page adds nothing.
                        if (page.getFiles() != null) {
                            files.addAll(page.getFiles());
                        }
                        pageToken = page.getNextPageToken();
                    } while (pageToken != null);
                }
                // A fresh FileList holds the files of all pages; its own nextPageToken stays
                // unset.
                return new FileList().setFiles(files);
            }
        });
    }

    /**
     * Writes the content of the Drive file into the local file.
     */
    public Task<Void> downloadFile(final java.io.File localFile, final String fileId) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Opening the stream creates or truncates localFile before any byte is downloaded.
                OutputStream outputStream = new FileOutputStream(localFile);
                try {
                    // Writes the file's content, not its metadata, into the stream.
                    driveService.files().get(fileId).executeMediaAndDownloadTo(outputStream);
                } catch (java.io.IOException e) {
                    // No empty file is left behind, so the download can be tried again.
                    outputStream.close();
                    localFile.delete();
                    throw e;
                } finally {
                    outputStream.close();
                }
                return null;
            }
        });
    }

    /**
     * Uploads the local file into the folder of that name (created when missing), replacing a
     * copy of the same name. The result is the id of the new Drive file.
     */
    public Task<String> uploadFile(final java.io.File localFile, final String folderName) {
        return Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                String folderId = findFolderId(folderName);
                // Only the id of the new folder is requested, as it is all the upload needs.
                if (folderId == null) {
                    File folder = new File()
                            .setName(folderName)
                            .setMimeType(FOLDER_MIME_TYPE)
                            .setParents(Collections.singletonList("root"));
                    folderId = driveService.files().create(folder).setFields("id").execute().getId();
                }
                // Finds files of the same name already in the folder; each is deleted before the
                // new upload, so repeated uploads leave one copy.
                FileList existing = driveService.files().list()
                        .setQ("'" + folderId + "' in parents and name = '" + escape(localFile.getName()) + "' and trashed = false")
                        .setSpaces("drive")
                        .setFields("files(id)")
                        .execute();
                if (existing.getFiles() != null) {
                    for (File old : existing.getFiles()) {
                        driveService.files().delete(old.getId()).execute();
                    }
                }
                // The Drive file takes the local name and the audio MIME type, inside the resolved
                // folder.
                File metadata = new File()
                        .setName(localFile.getName())
                        .setMimeType(AUDIO_MIME_TYPE)
                        .setParents(Collections.singletonList(folderId));
                // The body is streamed from localFile with the same MIME type.
                FileContent content = new FileContent(AUDIO_MIME_TYPE, localFile);
                return driveService.files().create(metadata, content).setFields("id").execute().getId();
            }
        });
    }

    /**
     * Searches the whole Drive for a non-trashed folder of exactly that name, at any depth. When
     * several match, the first in the response wins; null when none does.
     */
    private String findFolderId(String folderName) throws java.io.IOException {
        FileList folders = driveService.files().list()
                .setQ("mimeType = '" + FOLDER_MIME_TYPE + "' and name = '" + escape(folderName) + "' and trashed = false")
                .setSpaces("drive")
                .setFields("files(id, name)")
                .execute();
        List<File> files = folders.getFiles();
        return files == null || files.isEmpty() ? null : files.get(0).getId();
    }

    /**
     * Backslashes are doubled first, then each single quote gets a backslash, so "it's" becomes
     * "it\'s" inside the quoted query literal. In the reverse order the backslash added for a
     * quote would be doubled again.
     */
    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
