/*
 * Confirmation screen shown after a recording is saved, for the file at "key_file_path", with an
 * animated GIF and three cards: close, delete and share. It communicates over local broadcasts
 * with action "custom-event-name", which it both sends and receives through deleteReceiver.
 * setupViews registers that receiver, and onDestroy unregisters it. The delete card opens a
 * confirm dialog tagged "page_player_delele", and the receiver deletes the file when a broadcast
 * carries that same value in "listenerEvent". Close sends a "page_recording_save" event and
 * finishes, and share hands the file to shareFile.
 */
package com.app.dashboardnew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;

import app.common.core.base.BaseFileActivity;
import app.common.core.dialog.DialogHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;

import java.io.File;

public class AudioSavedActivity extends BaseFileActivity {
    public File audioFile;
    public Toolbar toolbar;
    public String recordingName;
    // Deletes the file once the delete dialog confirms
    public BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions thrown here are caught and dropped, including a null audioFile if a
            // matching broadcast arrives before setupViews assigns it.
            try {
                // The receiver also hears this activity's own broadcasts on the same action, such
                // as the close event and the list refresh; anything whose event is not the delete
                // tag falls through.
                String listenerEvent = intent.getStringExtra("listenerEvent");
                System.out.println("PlayerActivity.onClick11.. " + listenerEvent);
                if (listenerEvent != null) {
                    boolean isDeleteEvent = false;
                    // Exact, case-sensitive match against the tag passed to the confirm dialog in
                    // setupViews.
                    isDeleteEvent = listenerEvent.equals("page_player_delele");
                    if (isDeleteEvent) {
                        // When deletion fails, no refresh is sent and the screen stays open.
                        boolean deleted = audioFile.delete();
                        System.out.println("PlayerActivity.onClick " + audioFile + "  " + deleted);
                        if (deleted) {
                            // The refresh broadcast, toast and finish happen only after the file
                            // is actually gone.
                            sendListRefresh(AudioSavedActivity.this, Boolean.valueOf(true));
                            Toast.makeText(AudioSavedActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                            AudioSavedActivity.this.finish();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    public final void setupViews() {
        if (getIntent() != null) {
            // Registered before audioFile is assigned and before any card can be tapped, so the
            // dialog's answer can always reach it.
            LocalBroadcastManager.getInstance(this).registerReceiver(this.deleteReceiver, new IntentFilter("custom-event-name"));
            this.audioFile = new File(getIntent().getStringExtra("key_file_path"));
            RelativeLayout close = findViewById(R.id.iv_card_1);
            RelativeLayout delete = findViewById(R.id.iv_card_3);
            RelativeLayout share = findViewById(R.id.iv_card_6);
            ImageView ivGif = findViewById(R.id.img_gif);
            // Glide decodes the raw GIF resource and ties the loading to this activity's
            // lifecycle.
            Glide.with(this)
                    .asGif()
                    .load(R.raw.animation_500_koleies7)
                    .into(ivGif);

            close.setOnClickListener(v -> {
                // Sent before finishing, with recordingName in the "rename_file" extra; this
                // activity's own receiver ignores this event value.
                sendPlayerEvent(this, "page_recording_save", this.recordingName);
                finish();
            });
            delete.setOnClickListener(v -> {
                // The last argument is the event tag that deleteReceiver waits for.
                DialogHelper.showConfirmDialog(this, "Delete Audio", "Are you sure want to delete?", "Yes", "page_player_delele");
            });
            share.setOnClickListener(v -> {
                shareFile(this, audioFile);
            });

            attachBannerAd(findViewById(R.id.adsbanner));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_save_audio_file);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.save_audio));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps LocalBroadcastManager from holding on to the finished activity
        // through the anonymous receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.deleteReceiver);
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

    /**
     * Puts both extras on a "custom-event-name" intent and delivers it only inside this process
     * through LocalBroadcastManager.
     */
    public final void sendPlayerEvent(Context context, String plyer_event, String rename_file) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listenerEvent", plyer_event);
        intent.putExtra("rename_file", rename_file);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * listRefresh here carries the refresh flag under "listRefresh". No "listenerEvent" extra is
     * sent, so deleteReceiver sees null and ignores it.
     */
    public final void sendListRefresh(Context context, Boolean listRefresh) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("listRefresh", listRefresh);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
