/*
 * Tests the app lock. A password set through the settings switch and ChangePasswordActivity must
 * lock the dashboard when it returns from the background and at the next launch. A wrong password
 * or a wrong recovery answer must keep the lock closed, and only the right answer leads to setting
 * a new password. Activities are driven by hand with ActivityController, and each started intent
 * is passed to the next activity through started. The lifecycle calls are ordered the way the
 * system orders them when one activity covers another.
 */
package com.app.autocallrecorder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.app.engine.SplashActivity;
import com.app.engine.TransLaunchFullAdsActivity;

import app.recording.common.utils.PreferenceUtil;
import app.recording.settings.RecordingSettingsFragment;
import app.ui.fragments.PasswordRecoveryFragment;
import engine.app.common.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class PasswordPageActivityTest {

    @After
    public void unpaid() {
        // The pro flag is static, so it is cleared after every test.
        AppUtils.setProForTesting(false);
    }

    /** Pops the started intents of {@code from} until one for {@code cls}. */
    private static Intent started(Activity from, Class<?> cls) {
        Intent intent;
        // Intents for other classes, and intents with no component, are discarded along the way,
        // so a later call cannot see them. If nothing matches, the queue is left empty and the
        // test fails.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /**
     * Builds the lock screen from the given intent, types the password and clicks unlock. Callers
     * then check isFinishing: a right password finishes the page, while a wrong one leaves it open
     * with an error.
     */
    private static PasswordPageActivity unlock(Intent intent, String password) {
        PasswordPageActivity page = Robolectric.buildActivity(PasswordPageActivity.class, intent).setup().get();
        page.passwordInput.setText(password);
        page.findViewById(R.id.btn_unlock).performClick();
        return page;
    }

    /**
     * Fills both password fields plus a fixed question and answer, then fires the menu_next
     * toolbar item. The same instance can be saved again after a refused attempt, as the mismatch
     * test does.
     */
    private static ChangePasswordActivity save(ChangePasswordActivity cp, String password, String confirm) {
        cp.passwordInput.setText(password);
        cp.confirmInput.setText(confirm);
        cp.questionInput.setText("First pet?");
        cp.answerInput.setText("Rex1");
        shadowOf(cp).clickMenuItem(R.id.menu_next);
        return cp;
    }

    @Test
    public void passwordSetInSettingsIsAskedOnReturnAndAtNextLaunch() {
        AppUtils.setProForTesting(true); // the switch offers an upgrade to unpaid users
        ShadowSettings.setCanDrawOverlays(true); // granted at the first run
        ActivityController<DashBoardActivityNew> dash = Robolectric.buildActivity(DashBoardActivityNew.class).setup();
        // Index 2 of the dashboard pager is the settings fragment. Clicking its password switch is
        // expected to start ChangePasswordActivity first.
        RecordingSettingsFragment settings = (RecordingSettingsFragment) dash.get().pagerAdapter.getItem(2);
        settings.passwordSwitch.performClick();
        Intent change = started(dash.get(), ChangePasswordActivity.class);
        // System order for covering an activity: the old one pauses, the new one is created and
        // resumed, and only then is the old one stopped.
        dash.pause();
        ActivityController<ChangePasswordActivity> cp = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup();
        dash.stop();
        assertTrue(save(cp.get(), "1234", "1234").isFinishing());
        cp.pause();
        // Returning follows the reverse order: the dashboard restarts and resumes after the
        // password screen pauses, then that screen is stopped and destroyed.
        dash.restart().start().resume();
        cp.stop().destroy();
        assertTrue(settings.passwordSwitch.isChecked());
        // Coming back from the password screen itself must not ask for the password.
        assertNull(shadowOf(dash.get()).getNextStartedActivity());

        // Back from the background: locked until the password is given, then just uncovered.
        dash.pause().stop().restart().start().resume();
        PasswordPageActivity lock = unlock(started(dash.get(), PasswordPageActivity.class), "1234");
        assertTrue(lock.isFinishing());
        // The right password only finishes the lock page and starts nothing, so the dashboard
        // underneath is simply shown again.
        assertNull(shadowOf(lock).getNextStartedActivity());
        dash.pause().stop().destroy();

        // Next launch: the splash asks once; the permission screen then opens the router.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.VIBRATE, Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        // The permissions above were granted first, so the skip button further on can pass
        // straight to the router.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.layoutStart).performClick();
        // Four seconds on the fake clock let the splash's delayed step run before its started
        // intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Launch order: splash, then password page, then permission screen, then
        // TransLaunchFullAdsActivity, which must start the dashboard.
        PasswordPageActivity page = unlock(started(splash, PasswordPageActivity.class), "1234");
        Intent permission = started(page, PermissionActivityNew.class);
        PermissionActivityNew perm = Robolectric.buildActivity(PermissionActivityNew.class, permission).setup().get();
        perm.findViewById(R.id.btn_skip).performClick();
        Intent router = started(perm, TransLaunchFullAdsActivity.class);
        Activity launch = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, router).setup().get();
        started(launch, DashBoardActivityNew.class);
    }

    @Test
    public void wrongPasswordStaysLockedAndOnlyTheRightAnswerResetsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The stored password, question and answer are written directly, so the lock page is built
        // without going through settings.
        PreferenceUtil.saveString(context, "PREF_SAVE_PASSWORD", "1234");
        PreferenceUtil.saveString(context, "PREF_SECURITY_QUESTION", "First pet?");
        PreferenceUtil.saveString(context, "PREF_SECURITY_ANSWER", "Rex1");
        PreferenceUtil.putBoolean(context, "PREF_SHOW_PASSWORD", true);
        PasswordPageActivity page = unlock(new Intent(context, PasswordPageActivity.class), "4321");
        assertEquals(page.getString(R.string.wrong_password), page.passwordInput.getError().toString());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.tv_forgot_password).performClick();
        // The forgot link shows PasswordRecoveryFragment in password_container; idle lets that
        // transaction run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PasswordRecoveryFragment recovery =
                (PasswordRecoveryFragment) page.getSupportFragmentManager().findFragmentById(R.id.password_container);
        assertEquals("First pet?", recovery.tv_msg_que.getText().toString());
        recovery.etv_ans.setText("Max1");
        // menu_next is the host activity's menu item; the answer is checked through the activity
        // while the recovery fragment is showing.
        shadowOf(page).clickMenuItem(R.id.menu_next);
        assertEquals(page.getString(R.string.wrong_answer), recovery.etv_ans.getError().toString());
        assertFalse(page.isFinishing());
        recovery.etv_ans.setText("Rex1");
        shadowOf(page).clickMenuItem(R.id.menu_next);
        // Only the right answer finishes the lock page; the ChangePasswordActivity it started is
        // fetched next.
        assertTrue(page.isFinishing());

        Intent change = started(page, ChangePasswordActivity.class);
        ChangePasswordActivity cp = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        // Mismatched fields leave the activity open with an error, and the stored password stays
        // "1234". The second save, with matching fields, finishes the activity and replaces the
        // password.
        assertFalse(save(cp, "5678", "8765").isFinishing());
        assertEquals(cp.getString(R.string.password_not_match), cp.confirmInput.getError().toString());
        assertEquals("1234", PreferenceUtil.getString(context, "PREF_SAVE_PASSWORD", ""));
        assertTrue(save(cp, "5678", "5678").isFinishing());
        assertEquals("5678", PreferenceUtil.getString(context, "PREF_SAVE_PASSWORD", ""));
    }
}
