/*
 * Lists the recordings kept in a Drive folder and downloads the selected ones to local storage.
 * startSync reads the signed-in account, and connectDrive builds a Drive client for it with the
 * Drive file scope and lists the folder. DriveFileListTask turns the returned files into
 * CallRecord and AudioRecording rows on a worker thread, adds view-type-1 header rows between them
 * and hands the list to refreshList. ExistingFilesTask walks the selected rows, counts those
 * already on disk and passes the rest to downloadFiles, which calls downloadItem for each match.
 * The static syncPending flag makes the next resume or visible hint run startSync.
 */
package app.cloud.drive;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.app.autocallrecorder.R;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import app.backup.drive.AccountHelper;
import app.drive.DriveBackupActivity;
import app.backup.drive.DriveServiceHelper;
import app.callrecorder.recording.adapter.RecordingAdapter;
import app.common.core.model.AudioRecording;
import app.recording.settings.RecordingListFragment;
import app.callrecorder.recording.model.Recording;
import app.recorder.cloud.storage.LocalFolderProvider;
import app.recorder.cloud.storage.RecordingSorter;
import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DriveBackupFragment extends RecordingListFragment {

	/**
	 * Set by connectDrive and used by downloadItem, so a download needs connectDrive to have run
	 * first.
	 */
	public DriveServiceHelper driveHelper;

	/**
	 * Holds the activity title as it was at onViewCreated, and onDestroy restores it; it stays
	 * empty until onViewCreated runs.
	 */
	public CharSequence savedTitle = "";

	@Override
	public void onDestroy() {
		super.onDestroy();

		getLifecycleActivity().setTitle(savedTitle);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A sync runs here only when syncPending was set.
		startPendingSync();
	}

	private void startPendingSync() {
		// The flag is cleared before startSync, so each request runs once even if onResume and
		// setUserVisibleHint both fire.
		if (DriveBackupFragment.syncPending) {
			DriveBackupFragment.syncPending = false;
			startSync();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must be read before setTitle below replaces it, or onDestroy would restore the new
		// title.
		savedTitle = getLifecycleActivity().getTitle();

		// The list is loaded once: super.onViewCreated already ran startSync (a second run raced
		// the first one over the same rows).
		getLifecycleActivity().setTitle("File on Google Drive");
	}

	@Override
	public void startSync() {
		// Without an account there is no Drive call and no loading indicator.
		AccountHelper accountHelper = new AccountHelper(getLifecycleActivity());
		if (accountHelper.getAccount() != null)
			connectDrive(accountHelper.getAccount());
	}

	public final void connectDrive(Account account) {
		// Loading is shown before the request, and each callback dismisses it only while the
		// fragment is still added.
		showLoading();

		// The credential is limited to the DRIVE_FILE scope and acts for the given account; the
		// client is rebuilt on every call.
		GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
				getLifecycleActivity(), Collections.singleton(DriveScopes.DRIVE_FILE));
		credential.setSelectedAccount(account);
		Drive googleDriveService =
				new Drive.Builder(
						AndroidHttp.newCompatibleTransport(),
						new GsonFactory(),
						credential)
						.setApplicationName(getLifecycleActivity().getResources().getString(R.string.app_name))
						.build();
		driveHelper = new DriveServiceHelper(googleDriveService);

		// The folder is looked up by this fixed name, and the callbacks run later, after this
		// method has returned.
		driveHelper.listFolderFiles("Auto Call Recorder Files")
				.addOnSuccessListener(new OnSuccessListener<FileList>() {
					@Override
					public void onSuccess(FileList result) {
						// Nothing is loaded once the screen has been left.
						if (!isAdded()) return;
						dismissLoading();


						if (result != null) {

							// List progress is shown here, and refreshList hides it once the task
							// finishes.
							showListProgress();
							try {

								List<File> fileList = new ArrayList<>();
								// The files are copied into a new list for the worker task; a null
								// getFiles() makes addAll throw, which the catch below takes.
								fileList.addAll(result.getFiles());
								loadDriveFiles(fileList);
							} catch (Exception e) {
								// Errors are only printed, and no message reaches the user.
								e.printStackTrace();
							}
						}
					}
				})
				.addOnFailureListener(
						new OnFailureListener() {
							@Override
							public void onFailure(@NonNull Exception e) {
								if (!isAdded()) return;
								dismissLoading();
								Log.e(DriveBackupFragment.class.getSimpleName(),
										"Couldn't sync file.",
										e);

							}
						});
	}

	public final void loadDriveFiles(@NonNull List<File> result) {
		// The task holds the fragment weakly and gets the Context as its one parameter; the
		// thread-pool executor lets it run alongside other AsyncTasks instead of queuing it on the
		// serial executor.
		new DriveFileListTask(new WeakReference<DriveBackupFragment>(this), result)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
	}

	/**
	 * Downloads the rows whose Drive file has one of the given names, one by one through
	 * downloadItem.
	 */
	public final void downloadFiles(List<String> names) {
		// Rows are matched by Drive file name, so every row whose Drive file has a listed name is
		// downloaded; rows without a Drive file are skipped.
		for (int i = 0; i < recordings.size(); i++) {
			File driveFile = recordings.get(i).getDriveFile();
			if (driveFile != null && names.contains(driveFile.getName()))
				downloadItem(recordings.get(i), i);
		}
	}

	public void checkExistingFiles() {
		// Starts ExistingFilesTask on the thread pool: it shows loading, checks the disk and then
		// downloads.
		new ExistingFilesTask(this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	/**
	 * Both existence checks map a file name to a local file through the host DriveBackupActivity
	 * and test it with fileExists.
	 */
	public final boolean driveItemExists(AudioRecording record) {
		return fileExists(((DriveBackupActivity)
				getLifecycleActivity()).getLocalFile(record.getFileName()));
	}

	public final boolean localItemExists(CallRecord record) {
		return fileExists(((DriveBackupActivity)
				getLifecycleActivity()).getLocalFile(record.fileName));
	}

	public final boolean fileExists(java.io.File file) {
		return file.exists();
	}

	@Override
	public void setHasOptionsMenu(boolean hasMenu) {
		// The caller's value is dropped, so this list never adds an options menu.
		super.setHasOptionsMenu(false);
	}

	@Override
	public void setUserVisibleHint(boolean visible) {
		// Becoming visible runs a pending sync, just as onResume does.
		super.setUserVisibleHint(visible);

		if (visible) {
			startPendingSync();
		}
	}

	/**
	 * Playback goes to the host, with null as the second argument.
	 */
	@Override
	public void openItem(CallRecord item) {
		((DriveBackupActivity)
				getLifecycleActivity()).playRecording(item, null);

	}

	@Override
	public void downloadItem(Recording item, int position) {
		// CallRecord rows get their local target from the host through the Drive file;
		// AudioRecording rows use the path set when the row was built.
		final File driveFile = item.getDriveFile();
		java.io.File localFile = null;
		if (item instanceof CallRecord) {
			localFile = ((DriveBackupActivity)
							getLifecycleActivity()).resolveLocalFile(driveFile);

			// An existing local file stops the download with a toast, so nothing is overwritten.
			if (fileExists(localFile)) {
				showHostToast("File already exists");
				return;
			}
			// Creates the parent folders, so downloadFile has a folder to write into.
			if (!localFile.exists())
				localFile.getParentFile().mkdirs();
		} else if (item instanceof AudioRecording) {
			AudioRecording audioRecording = (AudioRecording) item;
			localFile = new java.io.File(audioRecording.getPath());
			if (fileExists(localFile)) {
				showHostToast("File already exists");
				return;
			}
		}
		// Loading is shown only once a download actually starts.
		showLoading();
		driveHelper.downloadFile(localFile, driveFile.getId())
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {

						Log.e("DriveBackup", "Download successfully");
						// Set before the isAdded check, so it is raised even when this screen has
						// been left.
						RecordingListFragment.pendingRefresh = true;
						// Nothing is shown once the screen has been left.
						if (!isAdded()) return;
						Toast.makeText(getLifecycleActivity(), getLifecycleActivity().getResources().getString(R.string.download_success), Toast.LENGTH_LONG).show();


						dismissLoading();

					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						// Once the fragment is no longer added, neither the toast nor
						// dismissLoading runs.
						if (!isAdded()) return;

						Toast.makeText(getLifecycleActivity(), getLifecycleActivity().getResources().getString(R.string.file_create_error), Toast.LENGTH_LONG).show();
						Log.e("DriveBackup", "something happened.please try again..", e);


						dismissLoading();
					}
				});


	}

	/**
	 * Static and shared by all instances; startPendingSync reads it and clears it.
	 */
	public static boolean syncPending;

	/**
	 * Walks the selected rows. Rows that already have a local copy are only counted. The names of
	 * the other rows are handed to downloadFiles.
	 */
	public static class ExistingFilesTask extends AsyncTask<String, Integer, List<String>> {
		/**
		 * Held weakly, so a running task does not keep a finished fragment in memory.
		 */
		public final WeakReference<DriveBackupFragment> fragmentRef;

		public ExistingFilesTask(DriveBackupFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			showLoading(fragmentRef.get());
		}

		@Override
		public List<String> doInBackground(String... strings) {
			final List<String> toDownload = new ArrayList<>();
			DriveBackupFragment fragment = fragmentRef.get();
			// Counts selected rows whose local file is already there; these rows are reported once
			// and not downloaded.
			int existingCount = 0;
			// adapter.selected is indexed like recordings, header rows included. Headers are skipped
			// by their view type.
			for (int i = 0; i < getItemsForSize(fragmentRef.get()).size(); i++) {
				// selected is read with the same index as recordings, so it must be at least as
				// long as the list.
				if (getAdapter(fragmentRef.get()).selected[i]) {
					Recording record = getItemsRef(fragmentRef.get()).get(i);

					if (record instanceof CallRecord) {
						CallRecord callRecord = (CallRecord) record;
						if (callRecord.getViewType() != 0) {
							// skip rows of another view type
							continue;
						}
						if (isLocalItemDownloaded(fragment, callRecord))
							existingCount++;
						else {
							// CallRecord rows are queued by fileName and AudioRecording rows by
							// getFileName; downloadFiles matches these names against Drive file
							// names.
							toDownload.add(callRecord.fileName);
						}
					} else if (record instanceof AudioRecording) {
						AudioRecording audioRecording = (AudioRecording) record;
						if (audioRecording.getViewType() != 0) {
							// skip rows of another view type
							continue;
						}
						if (isDriveItemDownloaded(fragment, audioRecording))
							existingCount++;
						else
							toDownload.add(audioRecording.getFileName());
					}
				}
			}

			// publishProgress runs at most once, so onProgressUpdate shows a single toast.
			if (existingCount > 0)
				publishProgress(existingCount);

			return toDownload;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			int existingCount = values[0];
			// A count of 1 gives "1 file already exists"; any other count uses "files".
			String message = existingCount + " " + (existingCount == 1 ? "file" : "files") + " already exists";
			showMessage(fragmentRef.get(), message);
		}

		@Override
		public void onPostExecute(List<String> toDownload) {
			super.onPostExecute(toDownload);

			DriveBackupFragment ref = fragmentRef.get();
			// Loading is dismissed before downloads start; each downloadItem shows loading again
			// for itself.
			dismissProgress(ref);


			if (toDownload.size() > 0)
				ref.downloadFiles(toDownload);

			// Ends the selection mode after queuing, whether or not anything was downloaded.
			if (ref.actionMode != null) {
				ref.actionMode.finish();
			}


		}
	}

	/**
	 * Builds list rows from Drive file metadata on a worker thread and publishes them on the UI
	 * thread; its Integer result is the number of real rows, headers left out.
	 */
	public static class DriveFileListTask extends AsyncTask<Context, Void, Integer> {

		public final WeakReference<DriveBackupFragment> fragmentRef;
		public final List<File> driveFiles;
		/**
		 * The rows built off the UI thread, headers included. onPostExecute puts them in the list.
		 */
		public final List<Recording> rows = new ArrayList<>();

		public DriveFileListTask(WeakReference<DriveBackupFragment> reference, List<File> list) {
			this.fragmentRef = reference;
			this.driveFiles = list;
		}

		@Override
		public Integer doInBackground(Context... params) {

			List<Recording> recs = new ArrayList<>();
			Context c = params[0];

			java.io.File dir = FileUtils.getRecordingDir(c);

			java.io.File audioDir = new LocalFolderProvider(c).getFolder();


			// The title decides the row type. Titles with CALL_MARKER become CallRecord rows under
			// dir, titles with AUDIO_MARKER become AudioRecording rows under audioDir, and other
			// files are dropped.
			for (File file : driveFiles) {
				String title = file.getName();
				// Checked first, so a title that has both markers becomes a CallRecord.
				if (title.contains(FileUtils.CALL_MARKER)) {
					Date date = FileUtils.parseDate(title);
					// Call files whose name gives no date are left out of the list and out of the
					// count.
					if (date == null) continue;

					CallRecord record = new CallRecord();
					record.file = new java.io.File(dir, title);
					record.setDriveFile(file);
					record.date = date;
					record.size = FileUtils.formatSize(file.getSize());
					// view type 0: regular recording row
					record.setViewType(0);
					recs.add(record);
				} else if (title.contains(FileUtils.AUDIO_MARKER)) {
					java.io.File audioFile = new java.io.File(audioDir, title);

					AudioRecording audioRecording = new AudioRecording();
					audioRecording.setName(audioFile.getName());
					audioRecording.setPath(audioFile.getAbsolutePath());
					audioRecording.setSize(file.getSize());
					// Stores the Drive modified time as its millisecond value.
					audioRecording.setModifiedTime(file.getModifiedTime().getValue());
					audioRecording.setDriveFile(file);

					recs.add(audioRecording);
				}
			}

			// Sorted before the headers go in, so header positions depend only on the sorted
			// order.
			Collections.sort(recs, new RecordingSorter.ByDate());

			// Counted before the headers are added, so this is the number of real rows.
			int initialSize = recs.size();

			// a row of view type 1 goes in before index 6 and then every 10 rows
			int nextHeaderIndex = 6;
			// With 17 sorted rows, headers go in before rows 6 and 16, which gives 19 rows while
			// the returned size stays 17; with 6 rows or fewer no header is added.
			for (int i = 0; i < recs.size(); i++) {
				Recording record = recs.get(i);
				if (i == nextHeaderIndex) {
					CallRecord dateHeader = new CallRecord();
					dateHeader.setViewType(1);
					rows.add(dateHeader);
					nextHeaderIndex += 10;
				}
				rows.add(record);
			}

			recs.clear();

			return new Integer(initialSize);
		}

		@Override
		public void onPostExecute(Integer size) {
			super.onPostExecute(size);

			DriveBackupFragment ref = fragmentRef.get();
			// Nothing is shown once the screen has been left.
			if (ref == null || !ref.isAdded()) return;

			// A null list is replaced with a new one; otherwise the existing list object is
			// cleared and refilled in place.
			if (getItemList(ref) == null) {
				setItems(ref, new ArrayList<Recording>());
			} else {
				getItemsForClear(ref).clear();
			}
			getItemsForAppend(ref).addAll(rows);

			// The count taken before the headers went in is passed on for the count text.
			refreshListFrom(ref, size.intValue());
		}
	}

	/**
	 * These static helpers forward to the given fragment's fields and methods, and each of them
	 * expects a non-null ref.
	 */
	public static RecordingAdapter getAdapter(DriveBackupFragment ref) {
		return ref.adapter;
	}

	public static List<Recording> getItemsRef(DriveBackupFragment ref) {
		return ref.recordings;
	}

	public static boolean isLocalItemDownloaded(DriveBackupFragment ref, CallRecord record) {
		return ref.localItemExists(record);
	}

	public static boolean isDriveItemDownloaded(DriveBackupFragment ref, AudioRecording record) {
		return ref.driveItemExists(record);
	}

	public static void showMessage(DriveBackupFragment ref, String message) {
		ref.showHostToast(message);
	}

	public static void dismissProgress(DriveBackupFragment ref) {
		ref.dismissLoading();
	}


	public static List<Recording> getItemList(DriveBackupFragment ref) {
		return ref.recordings;
	}

	public static void setItems(DriveBackupFragment ref, List<Recording> recs) {
		// Replaces the list reference; refreshList later hands this list to the adapter.
		ref.recordings = recs;
	}

	public static List<Recording> getItemsForClear(DriveBackupFragment ref) {
		return ref.recordings;
	}

	public static List<Recording> getItemsForAppend(DriveBackupFragment ref) {
		return ref.recordings;
	}


	public static void showLoading(DriveBackupFragment ref) {
		ref.showLoading();
	}

	public static void refreshListFrom(DriveBackupFragment backupFragment, int size) {
		backupFragment.refreshList(size);
	}

	/**
	 * fileCount receives the file count from DriveFileListTask and is shown as the count text.
	 */
	public final void refreshList(int fileCount) {
		// Clears both loading indicators, sets the count text and then rebinds the adapter if
		// there is one.
		dismissLoading();
		hideListProgress();
		updateRecordingCountText(fileCount);
		if (adapter != null) {
			// The adapter gets the same list object that the fragment holds.
			adapter.setItems(recordings);
		}
	}

	public static List<Recording> getItemsForSize(DriveBackupFragment ref) {
		return ref.recordings;
	}
}
