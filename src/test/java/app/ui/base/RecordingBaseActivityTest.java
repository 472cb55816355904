/*
 * Covers the dialogs the dashboard shows on launch. A call-recording prompt appears while
 * PREF_RECORD_CALLS is false; a rate prompt is driven by PREF_RATE_US_COUNT; a password prompt is
 * driven by PREF_PASSWORD_COUNT but only for pro users; and a chosen language is stored and used
 * again after a restart. Each test sets preferences, builds the dashboard, idles the looper and
 * acts on the latest dialog.
 */
package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.app.engine.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.recording.common.utils.PreferenceUtil;
import app.recording.settings.RecordingSettingsFragment;
import engine.app.common.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class RecordingBaseActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // The pro flag is static, so it is reset after each test.
        AppUtils.setProForTesting(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void callRecordDialogEnablesThenSeventhStartShowsRatePrompt() {
        PreferenceUtil.setBoolean(context, "PREF_RECORD_CALLS", false);
        // The counter stands at 6, so this launch is the seventh.
        PreferenceUtil.setInt(context, "PREF_RATE_US_COUNT", 6);
        DashBoardActivityNew activity = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
        idle();
        AlertDialog callRecord = latest();
        ((CheckBox) callRecord.findViewById(R.id.cv_dont_shoe_again)).setChecked(true);
        callRecord.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(PreferenceUtil.getBoolean(context, "PREF_RECORD_CALLS", false));
        assertTrue(PreferenceUtil.getBoolean(context, "PREF_RECORD_CALLS_DONT", false));
        // The settings page at pager position 2 shows the switch turned on.
        assertTrue(((RecordingSettingsFragment) activity.pagerAdapter.getItem(2)).callRecordSwitch.isChecked());
        assertNotSame(callRecord, latest());
        assertTrue(latest().isShowing());
        assertEquals("Rate Auto Call Recorder", shadowOf(latest()).getTitle().toString());
        // Once the call dialog closes the rate prompt opens in its place, and its counter goes
        // back to 0.
        assertEquals(0, PreferenceUtil.getInt(context, "PREF_RATE_US_COUNT", -1));
    }

    @Test
    public void passwordPromptOnTenthOnlyForAdFreeUsers() {
        PreferenceUtil.setBoolean(context, "PREF_RECORD_CALLS", false);
        // The counter at 9 makes this launch the tenth.
        PreferenceUtil.setInt(context, "PREF_PASSWORD_COUNT", 9);
        Robolectric.buildActivity(DashBoardActivityNew.class).setup();
        idle();
        // Declining the call dialog still raises the rate counter from 0 to 1, while the password
        // counter stays at 9 without pro.
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, PreferenceUtil.getInt(context, "PREF_RATE_US_COUNT", -1));
        assertEquals(9, PreferenceUtil.getInt(context, "PREF_PASSWORD_COUNT", -1));

        AppUtils.setProForTesting(true);
        Robolectric.buildActivity(DashBoardActivityNew.class).setup();
        idle();
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // With pro on, the same launch shows the password prompt and sets its counter back to 0.
        assertEquals(context.getString(R.string.enable_password), shadowOf(latest()).getTitle().toString());
        assertTrue(latest().isShowing());
        assertEquals(0, PreferenceUtil.getInt(context, "PREF_PASSWORD_COUNT", -1));
    }

    @Test
    public void languageChoiceShowsAndStaysAfterRestart() {
        ActivityController<DashBoardActivityNew> dashboard = Robolectric.buildActivity(DashBoardActivityNew.class).setup();
        idle();
        dashboard.get().navigationView.getMenu().performIdentifierAction(R.id.nav_change_lang, 0);
        AlertDialog dialog = latest();
        // The language dialog offers four choices; item 1 is stored by position and the menu title
        // turns Spanish at once.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        idle();
        assertEquals(1, PreferenceUtil.getInt(context, "PREF_LANGUAGE_POSTION", -1));
        assertEquals("Cambiar idioma", dashboard.get().navigationView.getMenu().findItem(R.id.nav_change_lang).getTitle().toString());

        // A restart begins in the device's language; the launch screen opens in the stored one.
        RuntimeEnvironment.setQualifiers("en-rUS");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first child of the start layout shows the Spanish start text.
        assertEquals("Empezar", ((TextView) ((ViewGroup) splash.findViewById(R.id.layoutStart)).getChildAt(0)).getText().toString());
    }
}
