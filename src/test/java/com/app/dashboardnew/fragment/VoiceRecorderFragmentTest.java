/*
 * Records audio through the voice-recorder tool screen, then follows the saved file to its result
 * screen and deletes it from there. The test listens for the local broadcast expected on save and
 * taps the record button twice, to start and then stop. It then builds AudioSavedActivity from the
 * very intent the tool screen started and confirms the deletion through the alert dialog.
 */
package com.app.dashboardnew.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callrecorder.common.utils.FileUtils;
import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.AudioSavedActivity;
import com.app.dashboardnew.activity.ShowFragmentToolsActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderFragmentTest {

    @Test
    public void recordingIsSavedAndCanBeDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted up front so that the tool records instead of asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<Intent> saved = new ArrayList<>();
        // The receiver is registered before the screen exists, so no save broadcast can be missed.
        // The action string has to match the app's spelling exactly, mixed case included.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved.add(intent);
            }
        }, new IntentFilter("Saved_AUdio_Recording"));

        Intent tool = new Intent(app, ShowFragmentToolsActivity.class).putExtra("type", "VOICERECORDING");
        ShowFragmentToolsActivity tools = Robolectric.buildActivity(ShowFragmentToolsActivity.class, tool).setup().get();
        tools.findViewById(R.id.btn_record).performClick();
        tools.findViewById(R.id.btn_record).performClick();
        // LocalBroadcastManager delivers through a handler on the main thread, so the looper must
        // run before the receiver has seen the broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, saved.size());
        Intent open = shadowOf(tools).getNextStartedActivity();
        assertEquals(AudioSavedActivity.class.getName(), open.getComponent().getClassName());
        // The saved path arrives in the key_file_path extra. The file must sit in a folder whose
        // name has a leading space, " Audio Recorder", and its name must begin with
        // FileUtils.AUDIO_MARKER.
        File file = new File(open.getStringExtra("key_file_path"));
        assertTrue(file.exists());
        assertEquals(" Audio Recorder", file.getParentFile().getName());
        assertTrue(file.getName().startsWith(FileUtils.AUDIO_MARKER));

        // Reusing the started intent gives the result screen the same key_file_path that was
        // checked above.
        AudioSavedActivity savedScreen = Robolectric.buildActivity(AudioSavedActivity.class, open).setup().get();
        savedScreen.findViewById(R.id.iv_card_3).performClick();
        // The positive button confirms the delete asked for by the iv_card_3 tap. The looper is
        // then idled so that the deletion and the finish have run before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(savedScreen.isFinishing());
    }
}
