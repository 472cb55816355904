/*
 * Plays a recording in CallPlayerActivityNew opened as if from a notification and follows what
 * happens when playback ends. The replay screen is started for a result, and its first card sets
 * RESULT_OK. The player finishes only once that result is delivered back to it. ShadowMediaPlayer
 * is told the file lasts 1000 ms, so playback ends inside the 2 seconds the fake clock is
 * advanced.
 */
package com.app.dashboardnew.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.autocallrecorder.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.callrecorder.common.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class CallPlayerActivityNewTest {

    @Test
    public void endOfPlaybackOpensReplayScreenWhoseCloseEndsThePlayer() throws Exception {
        // The file name carries the IN direction and the number, and the player's title is
        // expected to show that number.
        File file = new File(FileUtils.getRecordingsDir(RuntimeEnvironment.getApplication()), "call-channel1-IN-5551234-20240101100000.m4a");
        assertTrue(file.createNewFile());
        // MediaInfo(1000, 0) gives a duration of 1000 ms and no preparation delay, so playback
        // starts as soon as the activity is set up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        CallPlayerActivityNew player = Robolectric.buildActivity(CallPlayerActivityNew.class,
                new Intent().putExtra("PARAM_FILE_PATH", file.getAbsolutePath()).putExtra("PARAM_FROM_NOTI", true)).setup().get();
        assertEquals("5551234", player.titleText.getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        // Nothing is started while the recording is still playing.
        assertNull(shadowOf(player).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.IntentForResult replay = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(CallCompleteReplayActivity.class.getName(), replay.intent.getComponent().getClassName());
        CallCompleteReplayActivity done = Robolectric.buildActivity(CallCompleteReplayActivity.class, replay.intent).setup().get();
        done.findViewById(R.id.iv_card_1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertFalse(player.isFinishing());
        // receiveResult hands the replay screen's result to the player by hand; until then the
        // player stays open.
        shadowOf(player).receiveResult(replay.intent, Activity.RESULT_OK, null);
        assertTrue(player.isFinishing());
    }
}
