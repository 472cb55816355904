/*
 * Signs in to Google Drive, then uploads each CallRecord from the launching intent's
 * "PARAM_EXTRA_LIST" extra into a root-level folder titled "Auto Call Recorder Files", creating
 * that folder when none is found. Control moves through chained async callbacks: sign-in, a sync
 * request, folder lookup or creation, a one-time listing of audio/mpeg children into metadataList,
 * then uploads one record at a time. selectedItems and currentIndex carry the position between
 * callbacks, and onFileUploaded either starts the next upload or ends with restoreBackup(true).
 * Failures in sign-in, folder lookup or folder creation end the activity through finishShare.
 */
package com.app.drive;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.autocallrecorder.R;
import app.drive.DriveBackupActivity;
import app.drive.DriveFileFragment;
import app.callrecorder.common.utils.FileUtils;
import app.callrecorder.common.utils.Logger;
import app.callrecorder.common.model.CallRecord;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GoogleDriveShareActivity extends DriveBackupActivity {

	/**
	 * Position in selectedItems of the record being uploaded. startSharing resets it to 0, and
	 * each finished upload advances it by one, whether it succeeded or failed.
	 */
	int currentIndex = 0;
	ArrayList<CallRecord> selectedItems;
	/**
	 * Frozen snapshots of the audio files already in the folder. It stays null when the listing
	 * failed, and then findMetadataByName matches nothing. Entries are removed once handled so
	 * that the retry in uploadFile cannot match the same one again.
	 */
	private List<Metadata> metadataList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		signIn();
	}



	@Override
	public void onSignedIn() {

		restartPending=true;
		requestDriveSync();
	}


	@Override
	public void onSignInFailure() {
		showToast("Error in Sign In");
		finishShare();
	}

	/**
	 * Whether the sync succeeds or fails, findAppFolder runs next. A failed sync is only logged.
	 */
	private void requestDriveSync() {
		getDriveClient().requestSync().addOnSuccessListener(
				this, new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						findAppFolder();
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						e.printStackTrace();
						findAppFolder();
					}
				});
	}

	/**
	 * Queries non-trashed folders directly under the root and uses the first one titled exactly
	 * "Auto Call Recorder Files". If none matches, createAppFolder runs instead. The buffer is
	 * released on both paths.
	 */
	private void findAppFolder() {
		getDriveResourceClient().getRootFolder()
				.continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
					@Override
					public Task<MetadataBuffer> then(@NonNull Task<DriveFolder> task) throws Exception {
						DriveFolder parentFolder = task.getResult();
						Query query = new Query.Builder()
								.addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, DriveFolder.MIME_TYPE),
										Filters.eq(SearchableField.TRASHED, false))).build();
						return getDriveResourceClient().queryChildren(parentFolder, query);
					}
				})
				.addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
					@Override
					public void onSuccess(MetadataBuffer metadataBuffer) {

						for (Metadata folder :
								metadataBuffer) {
							if (folder.getTitle()
									.equals("Auto Call Recorder Files") && folder.isFolder()) {

								listMp3Files(folder.getDriveId().asDriveFolder());
								metadataBuffer.release();
								return;
							}

						}
						metadataBuffer.release();
						createAppFolder();

					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						showToast(e.getMessage());
						e.printStackTrace();
						finishShare();
					}
				});
	}

	/**
	 * Creates a starred folder under the root with the exact title findAppFolder searches for, so
	 * later runs find it instead of creating another.
	 */
	private void createAppFolder() {
		getDriveResourceClient()
				.getRootFolder()
				.continueWithTask(new Continuation<DriveFolder, Task<DriveFolder>>() {
					@Override
					public Task<DriveFolder> then(@NonNull Task<DriveFolder> task)
							throws Exception {
						DriveFolder parentFolder = task.getResult();
						MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
								.setTitle("Auto Call Recorder Files")
								.setMimeType(DriveFolder.MIME_TYPE)
								.setStarred(true)
								.build();
						return getDriveResourceClient().createFolder(parentFolder, changeSet);
					}
				})
				.addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
					@Override
					public void onSuccess(DriveFolder driveFolder) {

						listMp3Files(driveFolder);
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						showToast("Error in creating Folder");
						finishShare();
					}
				});
	}

	/**
	 * Each item is frozen into an immutable copy because the buffer is released right after the
	 * loop. On success or failure, sharing starts; on failure metadataList keeps its previous
	 * value.
	 */
	private void listMp3Files(final DriveFolder driveFolder) {


		Query query = new Query.Builder()
				.addFilter(Filters.eq(SearchableField.MIME_TYPE,"audio/mpeg"))
				.build();

		getDriveResourceClient().queryChildren(driveFolder,query)
				.addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
					@Override
					public void onSuccess(MetadataBuffer metadataBuffer) {

						if (metadataBuffer != null) {
							metadataList = new ArrayList<>();
							for (com.google.android.gms.drive.Metadata item : metadataBuffer) {
								metadataList.add(item.freeze());
							}
							metadataBuffer.release();
						}

						startSharing(driveFolder);
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						startSharing(driveFolder);
					}
				});
	}

	/**
	 * Precondition: the extra holds a non-null, non-empty list, because element 0 is read without
	 * a check. The progress maximum is the record count.
	 */
	private void startSharing(final DriveFolder driveFolder) {

		dismissProgressDialog();
		selectedItems = (ArrayList<CallRecord>) getIntent()
				.getSerializableExtra("PARAM_EXTRA_LIST");
		currentIndex = 0;
		showProgress(selectedItems.size(), "Sharing...");
		uploadFile(driveFolder, selectedItems.get(currentIndex));

	}



	// An already uploaded copy of the recording is deleted first, then the upload is retried.
	private void uploadFile(final DriveFolder driveFolder, final CallRecord callRecord) {
		final String sanitizedName =
				FileUtils.sanitizeFileName(callRecord.file.getName());
		final String fileName = buildFileName(callRecord);

		final Metadata metadata = findMetadataByName(fileName, sanitizedName);

		if(metadata != null){

			// The match is deleted and dropped from metadataList, then uploadFile runs again for
			// the same record. It either finds another matching entry or creates the file.
			deleteExistingFile(driveFolder, callRecord, metadata);

		}else{
			createNewFile(driveFolder, callRecord, fileName);
		}

	}

	private void deleteExistingFile(final DriveFolder driveFolder,
	                                final CallRecord callRecord, final Metadata metadata) {

		// Both outcomes take the same path, so a failed delete is only logged and the upload still
		// goes ahead.
		deleteMetadata(metadata, new DownloadCallback() {
			@Override
			public void onSuccess() {

				metadataList.remove(metadata);
				uploadFile(driveFolder, callRecord);
			}

			@Override
			public void onError(String error) {

				Logger.info("GoogleDriveShareActivityNew", "Error in onError "+error);

				metadataList.remove(metadata);
				uploadFile(driveFolder, callRecord);
			}
		});
	}

	/**
	 * Returns the first entry in list order whose title contains sanitizedName or equals fileName,
	 * else null. Example: contact "Ann", number "555", file "rec.mp3" gives fileName
	 * "Ann_555_rec.mp3", and a Drive title of exactly that matches.
	 */
	private Metadata findMetadataByName(String fileName, String sanitizedName){

		Metadata currentMetadata= null;

		if(metadataList == null)
			return currentMetadata;

		for(Metadata metadata : metadataList){

			String driveFileTitle = metadata.getTitle();

			if(!(driveFileTitle.contains(sanitizedName) || driveFileTitle.equals(fileName)))
				continue;

			currentMetadata = metadata;
			break;

		}

		return currentMetadata ;
	}

	/**
	 * Writes the whole recording into new contents, then creates a starred audio/mpeg file titled
	 * fileName in the folder. Both outcomes reach onFileUploaded, so one failed record does not
	 * stop the batch.
	 */
	private void createNewFile(final DriveFolder driveFolder, final CallRecord callRecord, final String fileName) {
		getDriveResourceClient()
				.createContents()
				.continueWithTask(new Continuation<DriveContents, Task<DriveFile>>() {
					@Override
					public Task<DriveFile> then(@NonNull Task<DriveContents> task)
							throws Exception {
						DriveContents contents = task.getResult();
						OutputStream outputStream = contents.getOutputStream();
						try {
							outputStream.write(readFileBytes(callRecord.file));
						} catch (IOException ex) {
							ex.printStackTrace();
							// Fails the upload, so no empty or partial file is created.
							throw ex;
						}

						MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
								.setTitle(fileName)
								.setMimeType("audio/mpeg")
								.setStarred(true)
								.build();

						return getDriveResourceClient().createFile(driveFolder, changeSet, contents);
					}
				})
				.addOnSuccessListener(this, new OnSuccessListener<DriveFile>() {
					@Override
					public void onSuccess(DriveFile driveFile) {

						onFileUploaded(driveFolder, true);
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						e.printStackTrace();
						showToast(getString(R.string.file_create_error));

						onFileUploaded(driveFolder, false);
					}
				});
	}


	/**
	 * currentIndex counts every finished record, while incrementProgress runs only on success. At
	 * the end the dialog's progress is compared with currentIndex. Example: 3 records with one
	 * failure leave progress below 3, which shows the second toast.
	 */
	private void onFileUploaded(final DriveFolder driveFolder, boolean success) {
		currentIndex++;

		if(success) {
			// Flags the file list screen to refresh, but only when at least one upload succeeded.
			DriveFileFragment.pendingRefresh = true;
			incrementProgress();
		}

		if (currentIndex >= selectedItems.size()) {
			dismissProgress();
			if (getProgressDialog().getProgress() == currentIndex)
				showToast("Files Synced Successfully");
			else
				showToast("Some files are already Synced");
			restoreBackup(true);
		} else {
			uploadFile(driveFolder, selectedItems.get(currentIndex));
		}
	}

	/**
	 * Shared exit for the failure paths: closes the progress dialog, then the activity.
	 */
	private void finishShare() {
		dismissProgressDialog();
		finish();
	}


	/**
	 * Joins non-empty parts with underscores ahead of the file name. Example: contact "Ann",
	 * number "555", file "rec.mp3" gives "Ann_555_rec.mp3"; with no contact name the result is
	 * "555_rec.mp3".
	 */
	private String buildFileName(CallRecord record) {
		String contactName = record.contactName;
		String phoneNumber = record.phoneNumber;
		String fileName = record.file.getName();
		String prefix = "";
		if (!TextUtils.isEmpty(contactName)) {
			prefix = prefix + contactName + "_";
		}
		if (!TextUtils.isEmpty(phoneNumber)) {
			prefix = prefix + phoneNumber + "_";
		}
		return prefix + fileName;
	}
}
