/*
 * Lets the user view and edit a note for one recording, which is keyed by the file name taken from
 * the intent's path. The activity opens with any saved note filled in. Save trims the text and
 * writes it, or removes the entry when nothing is left, then closes. The static getNote and
 * setNote read and write the same store, so other screens can show a note without opening this
 * one.
 */
package com.app.autocallrecorder.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;

import app.ui.base.BaseActivity;

import java.io.File;

/**
 * Edits the note of the recording named by the "PARAM_FILE_PATH" extra. Notes are kept in their
 * own preferences file, keyed by the recording's file name, and shown again when reopened.
 */
public class AddNoteActivity extends BaseActivity {
    /**
     * A separate preferences file, so note keys, which are file names, never mix with
     * PreferenceUtil's keys.
     */
    public static final String NOTES_PREFS = "recording_notes";

    public File recordingFile;
    public EditText noteInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.add_note_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String path = getIntent().getStringExtra("PARAM_FILE_PATH");
        // Without a path there is nothing to edit. The return stops the rest of onCreate from
        // running with a null file.
        if (path == null) {
            finish();
            return;
        }
        recordingFile = new File(path);
        ((TextView) findViewById(R.id.tv_note_file)).setText(recordingFile.getName());
        noteInput = findViewById(R.id.etv_note);
        // Prefills any saved note; with none, getNote gives "" and the field starts empty.
        noteInput.setText(getNote(this, recordingFile.getName()));
        // Puts the cursor after the existing text.
        noteInput.setSelection(noteInput.length());
        findViewById(R.id.btn_save_note).setOnClickListener(v -> saveNote());
    }

    public void saveNote() {
        // Trims before saving, so a note of only spaces becomes "" and its entry is removed. The
        // key is the name alone, so recordings with the same name in different folders share one
        // note.
        setNote(this, recordingFile.getName(), noteInput.getText().toString().trim());
        hideKeyBoard(noteInput);
        showToast(getString(R.string.note_saved));
        finish();
    }

    /**
     * "" when the recording has no note.
     */
    public static String getNote(Context context, String fileName) {
        return prefs(context).getString(fileName, "");
    }

    /**
     * An empty note removes the entry.
     */
    public static void setNote(Context context, String fileName, String note) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (note == null || note.isEmpty()) {
            editor.remove(fileName);
        } else {
            editor.putString(fileName, note);
        }
        // apply updates memory at once and writes to disk later, so the finish that follows does
        // not wait.
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(NOTES_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving; only the save button writes the note.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
