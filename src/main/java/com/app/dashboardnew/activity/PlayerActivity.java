package com.app.dashboardnew.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.AppApplication;
import com.app.autocallrecorder.R;

import app.common.core.base.BaseFileActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plays the audio file named by the "key_file_path" extra: play/pause, seek bar and times. The
 * details menu item opens AudioDetailPage. CallPlayerActivityNew builds on it for call records.
 */
public class PlayerActivity extends BaseFileActivity {
    public MediaPlayer mediaPlayer;
    public boolean prepared;
    public File audioFile;
    public Toolbar toolbar;
    public TextView titleText;
    public TextView subtitleText;
    public TextView dateText;
    public TextView noteText;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar seekBar;
    public ImageView playButton;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                int position = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(position);
                currentTimeText.setText(AppApplication.formatDuration(PlayerActivity.this, position));
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_screen);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.player_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText = findViewById(R.id.tv_player_title);
        subtitleText = findViewById(R.id.tv_player_subtitle);
        dateText = findViewById(R.id.tv_player_date);
        noteText = findViewById(R.id.tv_player_note);
        currentTimeText = findViewById(R.id.tv_current_time);
        totalTimeText = findViewById(R.id.tv_total_time);
        seekBar = findViewById(R.id.sb_player);
        playButton = findViewById(R.id.iv_play_pause);
        audioFile = resolveFile();
        if (audioFile == null) {
            showToast(getString(R.string.cannot_play_file));
            finish();
            return;
        }
        showDetails();
        playButton.setOnClickListener(v -> togglePlayback());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null && prepared) {
                    mediaPlayer.seekTo(progress);
                    currentTimeText.setText(AppApplication.formatDuration(PlayerActivity.this, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        preparePlayer();
        startPlayback();
    }

    /**
     * The file to play, or null when there is none.
     */
    public File resolveFile() {
        String path = getIntent().getStringExtra("key_file_path");
        return path == null ? null : new File(path);
    }

    public void showDetails() {
        titleText.setText(audioFile.getName());
        subtitleText.setText(audioFile.getParent());
        dateText.setText(formatDate(new Date(audioFile.lastModified())));
    }

    public String formatDate(Date date) {
        return new SimpleDateFormat("MMM dd, yyyy | hh:mm a", Locale.getDefault()).format(date);
    }

    public void preparePlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
            showToast(getString(R.string.cannot_play_file));
            return;
        }
        mediaPlayer.setOnCompletionListener(mp -> onPlaybackCompleted());
        int duration = mediaPlayer.getDuration();
        seekBar.setMax(duration);
        totalTimeText.setText(AppApplication.formatDuration(this, duration));
        currentTimeText.setText(AppApplication.formatDuration(this, 0));
    }

    public void togglePlayback() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    public void startPlayback() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void pausePlayback() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Back to the start, ready to play again.
     */
    public void onPlaybackCompleted() {
        handler.removeCallbacks(progressUpdater);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
        currentTimeText.setText(AppApplication.formatDuration(this, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_details) {
            pausePlayback();
            startActivity(new Intent(this, AudioDetailPage.class).putExtra("key_file_path", audioFile.getAbsolutePath()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
