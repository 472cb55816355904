/*
 * Lists the audio/mpeg files found on Google Drive as call records, newest first, with a separator
 * row inserted among them. startSync asks the hosting DriveBackupActivity's Drive resource client
 * for the files, and the success callback passes the result buffer to DriveMetadataLoader. That
 * loader builds the rows on a background thread, then puts them into the inherited recordings list
 * and refreshes the adapter. ExistingFileCounter walks the selected rows off the UI thread, counts
 * those already on disk and hands the rest to the activity for download. The static pendingRefresh
 * flag requests a new query that runs on the next resume or when the page becomes visible.
 */
package app.drive;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;

import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import app.callrecorder.recording.adapter.RecordingAdapter;
import app.recording.settings.RecordingListFragment;
import app.callrecorder.common.model.CallRecord;
import app.callrecorder.recording.model.Recording;
import app.callrecorder.common.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DriveFileFragment extends RecordingListFragment {

    /**
     * Static, so one request is shared by every instance; whichever of onResume or
     * setUserVisibleHint sees it first clears it, so a request triggers a single startSync there.
     */
    public static boolean pendingRefresh = false;
    /**
     * Holds the host activity's title from before this screen replaced it; onDestroy puts it back.
     */
    public CharSequence originalTitle = "";

    @Override
    public void startSync() {
        // Progress is shown first; each path below (no client, success, failure) has to hide it
        // again.
        showListProgress();

        // The server sorts by modified date, but the loader re-sorts by the date parsed from each
        // title, so this order is not what the list shows.
        SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.MODIFIED_DATE).build();

        final Query query = new Query.Builder() // instantiates a new Query Builder
                .setSortOrder(sortOrder) // applies the SortOrder
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, "audio/mpeg")) // only mp3 files
                .build(); // builds the Query.

        // Stays null unless there is an activity, it is a DriveBackupActivity and it has a
        // resource client; any other case takes the early return below.
        Task<MetadataBuffer> queryTask = null;
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            if (activity instanceof DriveBackupActivity) {
                DriveBackupActivity dba = (DriveBackupActivity) activity;
                DriveResourceClient driveResourceClient = dba.getDriveResourceClient();
                if (driveResourceClient != null)
                    queryTask = driveResourceClient.query(query);
                // the query returns a Task object, so a listener is attached to the Task below
            }
        }
        if (queryTask == null) {
            hideListProgress();
            dismissLoading();
            return;
        }

        // The listeners are bound to the activity, so the Task API drops them when that activity
        // stops; the isAdded checks also drop results that arrive after the fragment is detached.
        queryTask.addOnSuccessListener(getLifecycleActivity(),
                new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer buffer) {
                        // Nothing is loaded once the screen has been left.
                        if (!isAdded()) return;
                        loadMetadata(buffer);

                    }
                }).addOnFailureListener(getLifecycleActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure only the indicators are cleared; whatever the list already
                        // held stays on screen.
                        if (!isAdded()) return;
                        hideListProgress();
                        dismissLoading();

                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is captured before it is replaced two lines below, so onDestroy restores the
        // host's own title and not this one.
        originalTitle = getLifecycleActivity().getTitle();
        startSync();
        getLifecycleActivity().setTitle("File on Google Drive");
    }


    @Override
    public void openItem(CallRecord item) {
        ((DriveBackupActivity) getLifecycleActivity()).deleteCallRecord(item, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycleActivity().setTitle(originalTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            startSync();
        }
    }

    @Override
    public void downloadItem(Recording record, int position) {
        // The local target path comes from the activity for this record's Drive metadata; when a
        // file is already there no download starts and only a toast is shown.
        CallRecord callRecord = (CallRecord) record;
        File file = ((DriveBackupActivity) getLifecycleActivity()).localFileFor(callRecord.metadata);
        if (fileExists(file)) {
            showHostToast("File already exists");
        } else {
            ((DriveBackupActivity) getLifecycleActivity()).downloadToFile(callRecord.metadata.getDriveId().asDriveFile(), file, false);

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (pendingRefresh) {
                pendingRefresh = false;
                startSync();
            }
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        // The argument is ignored and false is always passed on, so a call to this method never
        // turns on an options menu for this fragment.
        super.setHasOptionsMenu(false);
    }

    public final boolean isDownloaded(CallRecord record) {
        return fileExists(((DriveBackupActivity) getLifecycleActivity()).localFileFor(record.metadata));
    }

    public final boolean fileExists(File localFile) {
        return localFile.exists();
    }


    public final void loadMetadata(MetadataBuffer metadatas) {
        // The loader keeps only a weak reference, so a fragment that goes away meanwhile is not
        // held; the context is passed only to resolve the recordings directory.
        new DriveMetadataLoader((new WeakReference<>(this)), metadatas).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
    }

    public void countExistingFiles() {
        // The counter wraps the fragment in its own weak reference; the string argument is not
        // read by doInBackground.
        new ExistingFileCounter(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Receives the number of files, not the number of rows, so separator rows are not counted in
     * the shown total.
     */
    public final void refreshAdapter(int count) {
        dismissLoading();
        hideListProgress();
        updateRecordingCountText(count);
        if (adapter != null) adapter.setItems(recordings);
    }

    public static class DriveMetadataLoader extends AsyncTask<Context, Void, Integer> {

        public final WeakReference<DriveFileFragment> fragmentWeakReference;
        public final MetadataBuffer metadataBuffer;
        /**
         * The rows built off the UI thread, headers included. onPostExecute puts them in the list.
         */
        public final List<Recording> rows = new ArrayList<>();

        public DriveMetadataLoader(WeakReference<DriveFileFragment> fragmentWeakReference, MetadataBuffer metadataBuffer) {
            this.fragmentWeakReference = fragmentWeakReference;
            this.metadataBuffer = metadataBuffer;
        }

        @Override
        public Integer doInBackground(Context... params) {
            List<CallRecord> driveFiles = new ArrayList<>();

            // Each record's file is this directory plus the Drive title, that is, the path a local
            // copy would have.
            File dir = FileUtils.getRecordingsDir(params[0]);

            for (Metadata metadata : metadataBuffer) {
                String title = metadata.getTitle();
                // Titles without the tag, or whose date cannot be parsed, are skipped and never
                // appear in the list.
                if (title.contains(FileUtils.FILE_NAME_TAG)) {
                    Date date = FileUtils.parseDate(title);
                    if (date != null) {
                        CallRecord callRecord = new CallRecord();
                        callRecord.file = new File(dir, title);
                        callRecord.date = date;
                        // Frozen, so it stays valid after the buffer is released below.
                        callRecord.metadata = metadata.freeze();
                        callRecord.size = FileUtils.formatSize(metadata.getFileSize());
                        callRecord.setType(0);
                        driveFiles.add(callRecord);
                    }
                }
            }
            // Safe to release here only because every kept Metadata was frozen above.
            metadataBuffer.release();

            // newest first
            Collections.sort(driveFiles, new Comparator<CallRecord>() {
                @Override
                public int compare(CallRecord o1, CallRecord o2) {
                    // Dates are never null after the filter above, so the fallback of 0 does not
                    // affect the order; the negation gives newest first.
                    if (o1.date != null && o2.date != null)
                        return -o1.date.compareTo(o2.date);
                    return 0;
                }
            });

            int totalFiles = driveFiles.size();
            // Index of the file that the next separator goes before. With 25 files, separators go
            // before indexes 6 and 16 (position then becomes 26, beyond the last index 24), giving
            // 27 rows while 25 is returned; with fewer than 7 files no separator is added.
            int position = 6;


            for (int i = 0; i < driveFiles.size(); i++) {

                CallRecord fileItem = driveFiles.get(i);
                // a separate item of type 1 goes before the 7th file and then after every 10 files
                if (i == position) {
                    Recording header = new CallRecord();
                    header.setType(1);
                    rows.add(header);
                    position += 10;
                }
                rows.add(fileItem);
            }
            driveFiles.clear();
            return totalFiles;
        }

        @Override
        public void onPostExecute(Integer fileCount) {
            super.onPostExecute(fileCount);
            // Runs on the UI thread; the fragment may have been collected or detached while the
            // background work ran.
            DriveFileFragment fragment = fragmentWeakReference.get();
            // Nothing is shown once the screen has been left.
            if (fragment == null || !fragment.isAdded()) return;
            // The fragment's items list is reused and cleared if it already exists. Headers and
            // files both go into this same list, in display order.
            if (getItemsForCheck(fragment) == null) {
                setItems(fragment,new ArrayList<>());
            } else {
                getItemsToClear(fragment).clear();
            }
            // rows is copied in, so the loader's own list is not shared with the adapter.
            getFileItems(fragment).addAll(rows);
            refreshAdapterAt(fragment,fileCount);
        }
    }

    /**
     * Splits the selected rows into files already saved locally and files still to download; its
     * publishProgress and onPostExecute steps run on the UI thread.
     */
    public static class ExistingFileCounter extends AsyncTask<String, Integer, List<Metadata>> {
        public final WeakReference<DriveFileFragment> fragmentRef;

        public ExistingFileCounter(DriveFileFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(fragmentRef.get());
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int numExist = values[0];
            // Shows, for example, "1 file already exists" or "3 files already exists".
            showMessageStatic(fragmentRef.get(), numExist + " " + (numExist == 1 ? "file" : "files") + " already exists");
        }

        @Override
        public List<Metadata> doInBackground(String... params) {
            List<Metadata> toStartDownload = new ArrayList<>();
            int numberExists = 0;
            DriveFileFragment fragment = fragmentRef.get();
            // Assumes the adapter's selected array is indexed like recordings; selected separator
            // rows are skipped by the type check.
            for (int i = 0; i < getItems(fragment).size(); i++) {

                if (getAdapter(fragment).selected[i]) {
                    CallRecord item = (CallRecord) getItemList(fragment).get(i);
                    if (item.getType() == 0) {
                        if (hasLocalCopy(fragment, item)) {
                            numberExists++;
                        } else {
                            toStartDownload.add(item.metadata);
                        }
                    }
                }
            }
            // Progress is published only when at least one local copy exists, so the toast appears
            // only then.
            if (numberExists > 0) {
                publishProgress(numberExists);
            }
            return toStartDownload;
        }

        @Override
        public void onPostExecute(List<Metadata> toDownload) {
            super.onPostExecute(toDownload);
            DriveFileFragment fragment = fragmentRef.get();
            updateEmptyState(fragment);
            // Only files without a local copy are passed on; the action mode is finished whether
            // or not a download started.
            if (toDownload.size() > 0) {
                ((DriveBackupActivity) fragment.getLifecycleActivity()).downloadAll(toDownload);
            }
            if(getActionModeOrNull(fragment)!=null){
                getActionModeForFinish(fragment).finish();
            }
        }
    }


    /**
     * These static helpers let the static nested tasks reach the fragment's inherited members
     * through a fragment reference; several of them return the same recordings list.
     */
    private static void showLoading(DriveFileFragment f) {
        f.showLoading();
    }

    private static List getItems(DriveFileFragment f) {
        return f.recordings;
    }

    private static RecordingAdapter getAdapter(DriveFileFragment f) {
        return f.adapter;
    }

    private static List getItemList(DriveFileFragment f) {
        return f.recordings;
    }

    private static boolean hasLocalCopy(DriveFileFragment f, CallRecord item) {
        return f.isDownloaded(item);
    }

    private static void showMessageStatic(DriveFileFragment f, String message) {
        f.showHostToast(message);
    }

    private static void updateEmptyState(DriveFileFragment f) {
        f.dismissLoading();
    }

    private static ActionMode getActionModeOrNull(DriveFileFragment f) {
        return f.actionMode;
    }

    private static ActionMode getActionModeForFinish(DriveFileFragment f) {
        return f.actionMode;
    }

    private static List getItemsForCheck(DriveFileFragment f) {
        return f.recordings;
    }

    /**
     * Replaces the fragment's list and returns the new one; the loader uses it when no list exists
     * yet.
     */
    private static List setItems(DriveFileFragment f, List list) {
        return f.recordings = list;
    }

    private static List getItemsToClear(DriveFileFragment f) {
        return f.recordings;
    }

    private static List getFileItems(DriveFileFragment f) {
        return f.recordings;
    }

    private static void refreshAdapterAt(DriveFileFragment f, int count) {
        f.refreshAdapter(count);
    }
}
