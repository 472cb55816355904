package com.app.dashboardnew.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.AddNoteActivity;

import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;
import app.recording.settings.RecordingListFragment;

import java.io.File;
import java.util.Date;

/**
 * Plays a call recording: the CallRecord of the "call_data" extra (with its list position "pos"),
 * or the file of "PARAM_FILE_PATH" when opened from the notification. Offers favourite, note,
 * share and delete; delete returns RESULT_OK with "type" = "delete" and "pos". When playback ends,
 * CallCompleteReplayActivity opens; its close ends this screen too.
 */
public class CallPlayerActivityNew extends PlayerActivity {
    public static final int REQUEST_REPLAY = 1002;

    public CallRecord callRecord;
    public int position = -1;

    @Override
    public File resolveFile() {
        position = getIntent().getIntExtra("pos", -1);
        callRecord = (CallRecord) getIntent().getSerializableExtra("call_data");
        if (callRecord == null) {
            String path = getIntent().getStringExtra("PARAM_FILE_PATH");
            if (path == null) {
                return null;
            }
            callRecord = new CallRecord();
            callRecord.file = new File(path);
            callRecord.fileName = callRecord.file.getName();
        }
        if (callRecord.file == null) {
            return null;
        }
        if (!callRecord.receivedChecked) {
            FileUtils.loadCallDetails(this, callRecord);
        }
        return callRecord.file;
    }

    @Override
    public void showDetails() {
        String number = callRecord.number != null ? callRecord.number : FileUtils.extractNumber(callRecord.file.getName());
        titleText.setText(TextUtils.isEmpty(callRecord.contactName) ? number : callRecord.contactName);
        String direction = getString(FileUtils.isReceived(callRecord.file.getName()) ? R.string.incoming_call : R.string.outgoing_call);
        subtitleText.setText(number + " | " + direction);
        Date date = callRecord.date != null ? callRecord.date : new Date(callRecord.file.lastModified());
        dateText.setText(formatDate(date));
        String note = AddNoteActivity.getNote(this, callRecord.file.getName());
        noteText.setText(note);
        noteText.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The note may have been edited meanwhile.
        if (callRecord != null && callRecord.file != null) {
            showDetails();
        }
    }

    @Override
    public void onPlaybackCompleted() {
        super.onPlaybackCompleted();
        startActivityForResult(new Intent(this, CallCompleteReplayActivity.class), REQUEST_REPLAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLAY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_call_player, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem favorite = menu.findItem(R.id.action_favorite);
        if (favorite != null && callRecord != null) {
            favorite.setTitle(FileUtils.isFavorite(callRecord.file.getName()) ? R.string.remove_favorite : R.string.add_favorite);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_favorite) {
            toggleFavorite();
            return true;
        } else if (id == R.id.action_note) {
            startActivity(new Intent(this, AddNoteActivity.class).putExtra("PARAM_FILE_PATH", callRecord.file.getAbsolutePath()));
            return true;
        } else if (id == R.id.action_share) {
            shareFile(this, callRecord.file);
            return true;
        } else if (id == R.id.action_delete) {
            confirmDelete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The favourite mark is the "-fav" end of the file name, so the file is renamed (the note
     * moves with it) and the list reloads when shown again.
     */
    public void toggleFavorite() {
        File file = callRecord.file;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        boolean favorite = FileUtils.isFavorite(name);
        String newBase = favorite ? base.substring(0, base.length() - "-fav".length()) : base + "-fav";
        File renamed = new File(file.getParentFile(), newBase + ext);
        if (!file.renameTo(renamed)) {
            showToast(getString(R.string.cannot_play_file));
            return;
        }
        String note = AddNoteActivity.getNote(this, name);
        AddNoteActivity.setNote(this, name, "");
        AddNoteActivity.setNote(this, renamed.getName(), note);
        callRecord.file = renamed;
        callRecord.fileName = renamed.getName();
        callRecord.favorite = !favorite;
        audioFile = renamed;
        RecordingListFragment.pendingRefresh = true;
        showToast(getString(favorite ? R.string.removed_from_favorite : R.string.added_to_favorite));
        invalidateOptionsMenu();
    }

    public void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_recording_confirm)
                .setPositiveButton(R.string.yes, (dialog, which) -> deleteRecording())
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public void deleteRecording() {
        pausePlayback();
        File file = callRecord.file;
        if (!file.delete() && file.exists()) {
            showToast(getString(R.string.cannot_delete_file));
            return;
        }
        FileUtils.removeFromIndex(file);
        AddNoteActivity.setNote(this, file.getName(), "");
        Intent result = new Intent();
        result.putExtra("type", "delete");
        result.putExtra("pos", position);
        setResult(RESULT_OK, result);
        finish();
    }
}
