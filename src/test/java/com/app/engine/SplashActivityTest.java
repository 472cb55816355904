/*
 * Walks the splash screen's first-run and later-run paths through the permission screen and the
 * router, TransLaunchFullAdsActivity, to the dashboard. returningUser seeds the state a later run
 * finds: conditions accepted in Calldorado's preferences, runtime permissions granted, overlay
 * drawing allowed and the accessibility service enabled in secure settings. launchToDashboard
 * chains the screens by building each one from the intent the previous screen started, so every
 * step relies on the one before having started exactly that screen. Delays are checked by
 * advancing the main looper a set number of milliseconds with idle.
 */
package com.app.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.PasswordPageActivity;
import com.app.autocallrecorder.activities.PermissionActivityNew;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.calldorado.Calldorado;
import app.recording.common.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call removes the intent it returns, so a second call sees only later starts. That is
     * how laterRunOpensNextScreenOnceAndIgnoresBack proves a single start.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A returning user: conditions accepted, all permissions, overlay and accessibility granted. */
    private void returningUser() {
        // The map is copied into a HashMap because Calldorado.a takes a HashMap, and Map.of gives
        // an immutable map of another type.
        Calldorado.a(app, new java.util.HashMap<>(java.util.Map.of(Calldorado.Condition.EULA, true,
                Calldorado.Condition.PRIVACY_POLICY, true)));
        // These instances are never started. They only supply the permission arrays the screen
        // itself would check.
        shadowOf(app).grantPermissions(new PermissionActivityNew().allPermissions);
        shadowOf(app).grantPermissions(new PermissionActivityNew().audioPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        // Android treats a service as enabled through two secure settings: the
        // accessibility_enabled flag and a "package/class" entry in
        // ENABLED_ACCESSIBILITY_SERVICES.
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.app.autocallrecorder.services.MyAccessibilityService");
    }

    /** Splash (later run) -> permission screen -> "grant" -> router: returns the router's start of the dashboard. */
    private Intent launchToDashboard(Intent extras) {
        // On a later run the splash starts the permission screen, the grant button starts the
        // router, and the router's next start is returned. The extras given to the splash must
        // survive every hop for the callers' checks to pass.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, extras).setup().get();
        PermissionActivityNew perm = Robolectric.buildActivity(PermissionActivityNew.class, next(splash)).setup().get();
        perm.findViewById(R.id.btn_grant_per).performClick();
        return next(Robolectric.buildActivity(TransLaunchFullAdsActivity.class, next(perm)).setup().get());
    }

    @Test
    public void firstRunShowsStartButtonAfterFadeIn() {
        // Only create runs here, so the fade-in has not started. The start layout must be
        // INVISIBLE, which keeps its space, rather than GONE as on a later run.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        View start = controller.get().findViewById(R.id.layoutStart);
        assertNotNull(controller.get().findViewById(R.id.imageView));
        assertEquals(View.INVISIBLE, start.getVisibility());
        controller.start().resume().visible();
        // 1500 ms of looper time must be enough for the fade-in to make the start layout visible.
        idle(1500);
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    @Test
    public void firstRunReachesDashboard() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping start is expected to accept both conditions at once and show the please-wait
        // toast.
        splash.findViewById(R.id.layoutStart).performClick();
        assertEquals(app.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        assertTrue(Calldorado.f(app).get(Calldorado.Condition.EULA) && Calldorado.f(app).get(Calldorado.Condition.PRIVACY_POLICY));
        // The next screen must start between 2900 and 3100 ms after the tap: nothing has started
        // at 2900 ms, and the permission screen has started 200 ms later.
        idle(2900);
        assertNull(next(splash));
        idle(200);
        // The controller is kept so the test can pause and resume the screen the way leaving it
        // for system settings and coming back would.
        ActivityController<PermissionActivityNew> pc = Robolectric.buildActivity(PermissionActivityNew.class, next(splash)).setup();
        PermissionActivityNew perm = pc.get();

        perm.findViewById(R.id.btn_next).performClick();
        // Exactly the permissions asked for are granted, then the result is fed back with request
        // code 103. new int[n] is all zeros, and zero is PERMISSION_GRANTED, so every request
        // reads as granted.
        String[] asked = shadowOf(perm).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        perm.onRequestPermissionsResult(103, asked, new int[asked.length]);
        // After the runtime permissions, the screen opens the overlay settings. Calldorado.i
        // answers only after the same activity is paused and then resumed, which is why the
        // overlay is allowed between pause and resume.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(perm).getAction());
        pc.pause();
        ShadowSettings.setCanDrawOverlays(true);
        pc.resume();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(perm).getAction());
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.app.autocallrecorder.services.MyAccessibilityService");
        // Coming back from the accessibility settings goes through stop and restart, after which
        // both checkboxes must show their permission as granted.
        pc.pause().stop().restart();
        assertTrue(perm.accessibilityCheckBox.isChecked() && perm.overlayCheckBox.isChecked());

        // No tap is made here: once everything is granted, the permission screen is expected to
        // have started the router by itself, and the router then starts the dashboard.
        Intent dashboard = next(Robolectric.buildActivity(TransLaunchFullAdsActivity.class, next(perm)).setup().get());
        assertEquals(DashBoardActivityNew.class.getName(), dashboard.getComponent().getClassName());
        // Building the dashboard from the router's intent checks that it starts cleanly from that
        // intent.
        Robolectric.buildActivity(DashBoardActivityNew.class, dashboard).setup();
    }

    @Test
    public void laterRunOpensNextScreenOnceAndIgnoresBack() {
        returningUser();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        assertEquals(View.GONE, splash.findViewById(R.id.layoutStart).getVisibility());
        controller.start().resume();
        // A back press during the splash must not finish it, or the wait below would never open
        // the next screen.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // After 7000 ms the permission screen must have started once. The second read returning
        // null shows it was not started twice.
        idle(7000);
        assertEquals(PermissionActivityNew.class.getName(), next(splash).getComponent().getClassName());
        assertNull(next(splash));
    }

    @Test
    public void launchRoutesReachDashboard() {
        returningUser();
        // A deep link with click_value appsetting must reach the dashboard and open tab 2, the
        // settings tab the dashboard test also expects.
        Intent settings = launchToDashboard(new Intent().putExtra("click_type", "deeplink").putExtra("click_value", "appsetting"));
        ViewPager pager = Robolectric.buildActivity(DashBoardActivityNew.class, settings).setup().get().findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());

        // The notification extras must reach the dashboard intent unchanged. The path is only
        // compared as a string, so no file is needed.
        Intent noti = launchToDashboard(new Intent().putExtra("PARAM_FROM_NOTI", true)
                .putExtra("PARAM_FILE_PATH", "/x/call.m4a").putExtra("PARAM_FILE_TYPE", "PARAM_FILE_PLAYER"));
        assertEquals("/x/call.m4a", noti.getStringExtra("PARAM_FILE_PATH"));
        assertEquals("PARAM_FILE_PLAYER", noti.getStringExtra("PARAM_FILE_TYPE"));
        assertTrue(noti.getBooleanExtra("PARAM_FROM_NOTI", false));
    }

    @Test
    public void passwordPreferenceSendsLaunchToPasswordPage() {
        returningUser();
        // With the password preference on, the splash goes to the password page instead and stores
        // the permission screen's class name under PREF_HOME_PAGE_ACTIVITY.
        PreferenceUtil.putBoolean(app, "PREF_SHOW_PASSWORD", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PasswordPageActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals(PermissionActivityNew.class.getName(), PreferenceUtil.getString(app, "PREF_HOME_PAGE_ACTIVITY"));

        // With a deep link, the click_value must be forwarded to the password page, and the splash
        // finishes rather than staying behind it.
        SplashActivity click = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("click_type", "deeplink").putExtra("click_value", "appsetting")).setup().get();
        Intent lock = next(click);
        assertEquals(PasswordPageActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("appsetting", lock.getStringExtra("click_value"));
        assertTrue(click.isFinishing());
    }
}
