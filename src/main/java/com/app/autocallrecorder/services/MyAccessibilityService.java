/*
 * Records phone calls by following call state changes from TelephonyManager and the outgoing call
 * broadcast. Both are registered in onServiceConnected and removed in onDestroy; the accessibility
 * events themselves are ignored. onCallState tracks whether the current call rang first and which
 * number it has, then calls startRecording on off-hook and stopRecording on idle. The recorder,
 * its output stream and the file are held in fields, so at most one recording runs at a time. A
 * delayed Runnable on the main handler can end the recording at the time limit.
 */
package com.app.autocallrecorder.services;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.SelectedContactActivity;
import com.app.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.engine.SplashActivity;

import app.callrecorder.common.utils.FileUtils;
import app.recording.common.utils.PreferenceUtil;
import app.recording.settings.RecordingListFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * The call recorder. Once the user enables it, it follows the phone state: a call going off-hook
 * is recorded with MediaRecorder (PREF_AUDIO_SOURCE, PREF_AUDIO_FORMAT) into the recordings folder
 * under FileUtils' call file name, when PREF_RECORD_CALLS is on and PREF_CONTACT_RECORD_ID allows
 * the number (0 all, 1 only selected contacts, 2 all but ignored). The recording stops when the
 * call ends, or after PREF_RECORD_DURATION minutes unless PREF_NO_CALL_LIMIT. Afterwards a
 * notification (PREF_NOTIFICATION) offers to play the recording or add a note. A ringing call from
 * a number on the call blocker's list (BlockListView) is ended and not recorded.
 */
public class MyAccessibilityService extends AccessibilityService {
    public static final String CHANNEL_ID = "call_recordings";

    /** PREF_AUDIO_SOURCE index (R.array.audio_source_options) to MediaRecorder source. */
    public static final int[] AUDIO_SOURCES = {
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.VOICE_CALL,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
            MediaRecorder.AudioSource.DEFAULT};
    /** PREF_AUDIO_FORMAT index (R.array.audio_format_options): output format, encoder, extension. */
    public static final int[] OUTPUT_FORMATS = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.AMR_NB, MediaRecorder.OutputFormat.THREE_GPP};
    /**
     * The encoder and EXTENSIONS arrays are indexed with the same format value as OUTPUT_FORMATS,
     * so all three must keep one length and order: index 1 gives AMR_NB output, the AMR_NB encoder
     * and ".amr".
     */
    public static final int[] AUDIO_ENCODERS = {MediaRecorder.AudioEncoder.AAC, MediaRecorder.AudioEncoder.AMR_NB, MediaRecorder.AudioEncoder.AMR_NB};
    public static final String[] EXTENSIONS = {".m4a", ".amr", ".3gp"};

    public TelephonyManager telephonyManager;
    /**
     * This is the state seen at the previous callback; off-hook right after RINGING means an
     * answered incoming call.
     */
    public int lastState = TelephonyManager.CALL_STATE_IDLE;
    public boolean incoming;
    /**
     * The number of the call in progress, used for the file name, the contact rules and the
     * notification; it is reset at idle.
     */
    public String callNumber;
    /** Number of the last outgoing call, from the NEW_OUTGOING_CALL broadcast. */
    public String outgoingNumber;
    /**
     * This is non-null only while a recording runs. startRecording will not start a second one,
     * and stopRecording does nothing without one.
     */
    public MediaRecorder recorder;
    /**
     * The stream stays open while recording because the recorder writes to its file descriptor;
     * releaseRecorder closes it.
     */
    public FileOutputStream outputStream;
    public File recordingFile;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance is kept so that removeCallbacks in stopRecording can cancel the pending
     * limit.
     */
    public final Runnable limitReached = () -> stopRecording();

    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            onCallState(state, phoneNumber);
        }
    };

    public final BroadcastReceiver outgoingCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The number dialled is kept until the call goes off-hook, for the case where the
            // state callback has no number.
            outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
    };

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, registering a receiver takes an explicit export flag.
            registerReceiver(outgoingCallReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(outgoingCallReceiver, filter);
        }
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // From here on, call state changes reach onCallState.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        // A recording still running is stopped and kept before the listeners are removed.
        stopRecording();
        // telephonyManager is set only in onServiceConnected, so it also guards the receiver
        // unregistration. Setting it to null makes a second call skip both.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            unregisterReceiver(outgoingCallReceiver);
            telephonyManager = null;
        }
        super.onDestroy();
    }

    /**
     * Ringing marks an incoming call and ends it when its number is blocked; off-hook starts
     * recording (outgoing unless it rang first); idle ends it.
     */
    public void onCallState(int state, String phoneNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                incoming = true;
                callNumber = phoneNumber;
                // Ending a call needs API 28 and a granted ANSWER_PHONE_CALLS. Without them a
                // blocked call keeps ringing, and startRecording still refuses to record it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isBlocked(phoneNumber) && checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook without ringing first is an outgoing call. The callback may carry no
                // number, so the number from the outgoing broadcast is used instead.
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    incoming = false;
                    callNumber = !TextUtils.isEmpty(phoneNumber) ? phoneNumber : outgoingNumber;
                } else if (TextUtils.isEmpty(callNumber)) {
                    callNumber = phoneNumber;
                }
                // Off-hook can come again during the same call; startRecording then returns at
                // once, because a recorder already exists.
                startRecording();
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                stopRecording();
                incoming = false;
                callNumber = null;
                // Everything is cleared at idle, so the next call starts with no stale number or
                // direction.
                outgoingNumber = null;
                break;
        }
        lastState = state;
    }

    /**
     * The contact rule of PREF_CONTACT_RECORD_ID for this number.
     */
    public boolean isNumberAllowed(String number) {
        int rule = PreferenceUtil.getInt(this, "PREF_CONTACT_RECORD_ID", 0);
        if (rule == 1) {
            // Rule 1 records only numbers matching a selected contact, so a call with no number is
            // never recorded.
            return SelectedContactActivity.containsNumber(SelectedContactActivity.getNumbers(this, false), number);
        }
        if (rule == 2) {
            // Rule 2 records everything except ignored contacts, so a call with no number is
            // recorded.
            return !SelectedContactActivity.containsNumber(SelectedContactActivity.getNumbers(this, true), number);
        }
        // Rule 0, or any other stored value, records every number.
        return true;
    }

    public boolean isBlocked(String number) {
        // This is an exact match against the form BlockListView stores: "+1 555 0100" normalizes
        // to "+15550100" and matches only that entry.
        return !TextUtils.isEmpty(number) && BlockListView.getBlockedNumbers(this).contains(BlockListView.normalize(number));
    }

    public void startRecording() {
        // Nothing happens when a recording is already running, call recording is off, the contact
        // rule rejects the number, or an incoming call is on the block list.
        if (recorder != null || !PreferenceUtil.getBoolean(this, "PREF_RECORD_CALLS", true) || !isNumberAllowed(callNumber)
                || incoming && isBlocked(callNumber)) {
            return;
        }
        // A stored index out of range falls back to 0: a source of 7 uses VOICE_COMMUNICATION.
        int source = index(PreferenceUtil.getInt(this, "PREF_AUDIO_SOURCE", 0), AUDIO_SOURCES.length);
        int format = index(PreferenceUtil.getInt(this, "PREF_AUDIO_FORMAT", 0), EXTENSIONS.length);
        // FileUtils builds the name from the number, the direction and the start time, and the
        // extension follows the chosen format.
        String name = FileUtils.buildCallFileName(callNumber, incoming, new Date()) + EXTENSIONS[format];
        recordingFile = new File(FileUtils.getRecordingsDir(this), name);
        try {
            // The file stream is opened before the recorder is built, so a failure at either step
            // goes through the same cleanup.
            outputStream = new FileOutputStream(recordingFile);
            recorder = new MediaRecorder();
            recorder.setAudioSource(AUDIO_SOURCES[source]);
            recorder.setOutputFormat(OUTPUT_FORMATS[format]);
            recorder.setAudioEncoder(AUDIO_ENCODERS[format]);
            recorder.setOutputFile(outputStream.getFD());
            // MediaRecorder requires this order: source, then format, then encoder and output, and
            // only then prepare and start.
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Any failure releases whatever was created and deletes the partial file. recorder is
            // left null, so the next off-hook can try again.
            e.printStackTrace();
            releaseRecorder();
            recordingFile.delete();
            recordingFile = null;
            return;
        }
        if (PreferenceUtil.getBoolean(this, "PREF_INCREASE_CALL_VOLUME", true)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The in-call volume is raised to its maximum; flag 0 shows no volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        }
        String toastKey = incoming ? "PREF_SHOW_INCOMING_TOAST" : "PREF_SHOW_OUTGOING_TOAST";
        // The default depends on the direction: incoming calls show the toast unless it is turned
        // off, and outgoing calls only when it is turned on.
        if (PreferenceUtil.getBoolean(this, toastKey, incoming)) {
            Toast.makeText(this, R.string.call_recording_started, Toast.LENGTH_SHORT).show();
        }
        if (!PreferenceUtil.getBoolean(this, "PREF_NO_CALL_LIMIT", true)) {
            // The limit is at least one minute: a stored 30 gives 1,800,000 ms, and 0 or a
            // negative value gives 60,000 ms.
            int minutes = Math.max(1, PreferenceUtil.getInt(this, "PREF_RECORD_DURATION", 30));
            // The long literal keeps the multiplication from overflowing int.
            handler.postDelayed(limitReached, minutes * 60_000L);
        }
    }

    private static int index(int value, int size) {
        // Returns value when it is a valid index into an array of length size, and 0 otherwise.
        return value >= 0 && value < size ? value : 0;
    }

    /**
     * Keeps the recording and announces it; does nothing when not recording.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        // The limit is cancelled first, so an earlier timer cannot stop a later recording.
        handler.removeCallbacks(limitReached);
        try {
            // stop throws when no valid audio was captured, for example right after start. The
            // error is logged and the file is kept anyway.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        releaseRecorder();
        RecordingListFragment.pendingRefresh = true;
        if (PreferenceUtil.getBoolean(this, "PREF_NOTIFICATION", true)) {
            // recordingFile and callNumber are still set here, because onCallState clears
            // callNumber only after this returns.
            showRecordedNotification(recordingFile, callNumber);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
            outputStream = null;
        }
    }

    /**
     * Tapping it, or its play action, opens the recording in the player through the launch
     * screen; the note action opens the note screen.
     */
    public void showRecordedNotification(File file, String number) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves that channel unchanged, so this
            // runs before every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.call_recordings_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id comes from the file name, so each recording gets its own notification. The
        // request codes id*2 and id*2+1 keep the play and note PendingIntents apart: id 5 gives 10
        // and 11.
        int id = file.getName().hashCode();
        // The title falls back to the raw number, then to the unknown caller text, when no contact
        // name is found.
        String who = FileUtils.resolveContactName(this, number);
        if (TextUtils.isEmpty(who)) {
            who = TextUtils.isEmpty(number) ? getString(R.string.unknown_caller) : number;
        }
        PendingIntent play = openIntent(file, "PARAM_FILE_PLAYER", id * 2);
        PendingIntent note = openIntent(file, "PARAM_FILE_NOTE", id * 2 + 1);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_100)
                .setContentTitle(getString(R.string.call_recorded_title))
                .setContentText(who)
                .setAutoCancel(true)
                .setContentIntent(play)
                .addAction(0, getString(R.string.notification_play), play)
                .addAction(0, getString(R.string.add_note_title), note);
        manager.notify(id, builder.build());
    }

    private PendingIntent openIntent(File file, String fileType, int requestCode) {
        Intent intent = new Intent(this, SplashActivity.class);
        // A new, cleared task means the launch screen starts fresh even when the app is already
        // open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("PARAM_FROM_NOTI", true);
        intent.putExtra("PARAM_FILE_PATH", file.getAbsolutePath());
        intent.putExtra("PARAM_FILE_TYPE", fileType);
        // FLAG_UPDATE_CURRENT makes a PendingIntent with the same request code carry these extras.
        // FLAG_IMMUTABLE stops the receiving side from changing them.
        return PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
