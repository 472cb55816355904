/*
 * Shows the metadata of one audio file whose path arrives in the intent extra "key_file_path".
 * onCreate sets up the toolbar, opens the file with a MediaPlayer only to read its duration,
 * releases it, and fills an AudioRecording with name, path, duration, size and modification time.
 * showFileDetails then copies those values into the layout's text views. If the player cannot be
 * created, audioFile stays null, the text views keep their layout contents, and only the banner ad
 * is attached.
 */
package com.app.dashboardnew.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.AppApplication;
import com.app.autocallrecorder.R;

import app.common.core.model.AudioRecording;
import app.ui.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioDetailPage extends BaseActivity {
    public Toolbar toolbar;
    /**
     * Stays null when the file could not be opened as media; showFileDetails checks for that.
     */
    public AudioRecording audioFile;

    @SuppressLint("SimpleDateFormat")
    public final void showFileDetails() {
        SimpleDateFormat dateFormat = null;
        if (this.audioFile != null) {
            ((TextView) findViewById(R.id.audio_file_name)).setText(this.audioFile.getFileName());
            
            // Built with the default locale and time zone; "hh" with "a" gives a 12-hour clock, so
            // 15:05 shows as "03:05 PM".
            dateFormat = new SimpleDateFormat("MMM dd, yyyy | hh:mm a");
            // The creation time is the file's lastModified value, in milliseconds since the epoch,
            // which is what Date expects.
            String dateString = dateFormat.format(new Date(this.audioFile.getCreationTime()));
            ((TextView) findViewById(R.id.audio_creation_time)).setText(dateString);
            ((TextView) findViewById(R.id.audio_file_duration)).setText(AppApplication.formatDuration(this, this.audioFile.getDuration()));
            ((TextView) findViewById(R.id.audio_file_size)).setText(AppApplication.formatFileSize(this, this.audioFile.getSize()));
            ((TextView) findViewById(R.id.audio_file_loca)).setText(this.audioFile.getLocation());
        }
        // Attached whether or not the details were filled in.
        attachBannerAd(findViewById(R.id.adsbanner));
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.audio_detail);
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getString(R.string.audio_file_detail_page));
        this.toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (getIntent() != null) {
            File file = new File(getIntent().getStringExtra("key_file_path"));
            // MediaPlayer.create returns an already prepared player, or null if the file cannot be
            // opened or decoded.
            MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(file));
            if (mp != null) {
                int duration = mp.getDuration();
                // Released at once because only the duration, in milliseconds, is needed; keeping
                // it would hold on to decoder resources.
                mp.release();
                this.audioFile = new AudioRecording();
                this.audioFile.setFileName(file.getName());
                this.audioFile.setFilePath(file.getAbsolutePath());
                this.audioFile.setDuration(duration);
                // length() is in bytes and lastModified() in milliseconds; both give 0 for a file
                // that does not exist.
                this.audioFile.setSize(file.length());
                this.audioFile.setCreationTime(file.lastModified());
            } else {
                // Logs the path under an empty tag; no AudioRecording is built.
                Log.e("", file.toString());
            }
        }
        showFileDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
