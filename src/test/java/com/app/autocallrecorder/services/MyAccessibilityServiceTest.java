/*
 * Drives MyAccessibilityService through fake call states set on ShadowTelephonyManager, then
 * checks the recordings directory, the notifications and the effects on the system. The tests
 * cover the number and direction in file names, the play and note intents, the settings that stop
 * recording, call volume raised while recording, blocked numbers being ended, and a duration
 * limit. connect runs before each test, so every test starts with a connected service whose
 * telephonyManager the tests then drive.
 */
package com.app.autocallrecorder.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import app.callrecorder.common.utils.FileUtils;
import app.recording.common.utils.PreferenceUtil;
import com.app.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.engine.SplashActivity;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAccessibilityServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowTelephonyManager phone;

    @Before
    public void connect() {
        // setupService only creates the service, so onServiceConnected is called explicitly before
        // its telephonyManager is read.
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        service.onServiceConnected();
        phone = shadowOf(service.telephonyManager);
    }

    private File[] recordings() {
        return FileUtils.getRecordingsDir(app).listFiles();
    }

    /**
     * Ringing followed by off-hook is an answered incoming call. The call is left active so a test
     * can check state mid-call; tests end it themselves with IDLE.
     */
    private void ring(String number) {
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
    }

    private Notification[] notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().toArray(new Notification[0]);
    }

    @Test
    public void incomingCallIsRecordedAndNotificationPlaysIt() {
        ring("+1 555-1234");
        // Some toast is expected while an answered call is being recorded.
        assertNotNull(ShadowToast.getLatestToast());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        File[] files = recordings();
        assertEquals(1, files.length);
        String name = files[0].getName();
        // "+1 555-1234" comes back as "+15551234": the spaces and dash are dropped and the plus is
        // kept.
        assertEquals("+15551234", FileUtils.extractNumber(name));
        assertTrue(FileUtils.isReceived(name));
        assertTrue(name.endsWith(".m4a"));

        Notification[] shown = notifications();
        assertEquals(1, shown.length);
        // getSavedIntent reads the intent wrapped in the PendingIntent. Tapping the notification
        // goes through SplashActivity with the file path and the PLAYER type, and the action at
        // index 1 carries the NOTE type.
        Intent play = shadowOf(shown[0].contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("PARAM_FROM_NOTI", false));
        assertEquals(files[0].getAbsolutePath(), play.getStringExtra("PARAM_FILE_PATH"));
        assertEquals("PARAM_FILE_PLAYER", play.getStringExtra("PARAM_FILE_TYPE"));
        assertEquals("PARAM_FILE_NOTE", shadowOf(shown[0].actions[1].actionIntent).getSavedIntent().getStringExtra("PARAM_FILE_TYPE"));
    }

    @Test
    public void outgoingCallIsRecordedAsOutgoing() {
        Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5559876");
        // The number comes from the outgoing-call broadcast, and idle delivers it before the call
        // goes off-hook with a null number. The file therefore takes the broadcast number and is
        // not marked as received.
        app.sendBroadcast(dial);
        shadowOf(Looper.getMainLooper()).idle();
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        String name = recordings()[0].getName();
        assertEquals("5559876", FileUtils.extractNumber(name));
        assertFalse(FileUtils.isReceived(name));
    }

    @Test
    public void settingsThatStopRecording() {
        // Recording is turned off for one call, then turned back on, so the next two calls are
        // refused by contact rules instead.
        PreferenceUtil.putBoolean(app, "PREF_RECORD_CALLS", false);
        ring("5551234");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        PreferenceUtil.putBoolean(app, "PREF_RECORD_CALLS", true);

        // Mode 1 with only 5550000 selected is expected to skip a call from 5551234.
        PreferenceUtil.putInt(app, "PREF_CONTACT_RECORD_ID", 1);
        PreferenceUtil.putString(app, "PREF_SELECTED_CONTACTS", "5550000");
        ring("5551234");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        PreferenceUtil.putInt(app, "PREF_CONTACT_RECORD_ID", 2);
        PreferenceUtil.putString(app, "PREF_IGNORED_CONTACTS", "5551234");
        // Mode 2 ignores 5551234, and the call arrives as +15551234, so the ignore match is
        // expected to tolerate the country prefix.
        ring("+15551234");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(0, recordings().length);
        assertEquals(0, notifications().length);

        // Still in mode 2, a number that is not ignored is recorded.
        ring("5550000");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(1, recordings().length);
    }

    @Test
    public void increaseCallVolumeSwitchRaisesTheCallVolumeWhileRecording() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The volume starts at 1 so that raising it to the stream maximum is visible. With the
        // preference off, the second call must leave it at 1.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);
        ring("5551234");
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        PreferenceUtil.putBoolean(app, "PREF_INCREASE_CALL_VOLUME", false);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);
        ring("5551234");
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    /** Robolectric's endCall() keeps no trace; this one tells whether a call was ended. */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        /**
         * Static so the test can read it without reaching the shadow instance; the test resets it
         * before each call.
         */
        static boolean ended;

        @Implementation
        public boolean endCall() {
            ended = true;
            return true;
        }
    }

    @Test
    @Config(shadows = EndCallShadow.class)
    public void ringingBlockedNumberIsEndedAndNotRecorded() {
        // Ending a call through TelecomManager requires ANSWER_PHONE_CALLS, so it is granted
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        // The stored number is in normalized form while the call rings with a formatted version of
        // it, so incoming numbers are expected to be normalized before the block check.
        app.getSharedPreferences(BlockListView.PREFS, 0).edit().putStringSet(BlockListView.KEY_NUMBERS, Collections.singleton("+15550109999")).apply();
        EndCallShadow.ended = false;
        ring("+1 (555) 010-9999");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(EndCallShadow.ended);
        assertEquals(0, recordings().length);

        EndCallShadow.ended = false;
        // A number that is not blocked rings through and is recorded, giving one file.
        ring("+15550100000");
        assertFalse(EndCallShadow.ended);
        assertEquals(1, recordings().length);
    }

    @Test
    public void durationLimitStopsTheRecording() {
        PreferenceUtil.putBoolean(app, "PREF_NO_CALL_LIMIT", false);
        // A limit of 2 is expected to mean 120 seconds: at 119 s there is still no notification,
        // and 2 s later the recording has stopped and been saved.
        PreferenceUtil.putInt(app, "PREF_RECORD_DURATION", 2);
        ring("5551234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(0, notifications().length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, notifications().length);
        assertEquals(1, recordings().length);
    }
}
