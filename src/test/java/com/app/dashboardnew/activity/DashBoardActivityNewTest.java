/*
 * Drives the dashboard activity under Robolectric and checks five things: its three tabs, what
 * each drawer item starts, which tab a click_value extra selects, the sequence of back presses,
 * and whether the upgrade item is shown for unpaid or pro users. Each test builds a fresh activity
 * through launch, which runs the main looper so that posted work has finished before anything is
 * read. Started screens are read with started, which consumes the shadow's queue of started
 * intents as it searches. unpaid resets the pro flag after every test, so a test that turns it on
 * does not carry it into the next one.
 */
package com.app.dashboardnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import androidx.core.view.GravityCompat;

import com.app.autocallrecorder.R;
import com.app.engine.TransLaunchFullAdsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.recording.settings.RecordingListFragment;
import app.recording.settings.RecordingSettingsFragment;
import app.ui.fragments.FaqFragment;
import app.ui.fragments.HomeFragment;
import engine.app.common.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityNewTest {

    @After
    public void unpaid() {
        AppUtils.setProForTesting(false);
    }

    /**
     * A null clickValue leaves the extra out entirely, which gives the plain start with no deep
     * link. setup takes the activity through create, start and resume. Idling the main looper
     * afterwards runs anything the activity posted, so the tab and started intents are final when
     * the caller reads them.
     */
    private static DashBoardActivityNew launch(String clickValue) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardActivityNew.class);
        if (clickValue != null) intent.putExtra("click_value", clickValue);
        DashBoardActivityNew activity = Robolectric.buildActivity(DashBoardActivityNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The first screen started of the given class, skipping others (e.g. the overlay settings). */
    private static Intent started(DashBoardActivityNew activity, Class<?> type) {
        Intent intent;
        // Every poll removes an intent from the queue, so intents of other classes polled before
        // the match are lost to later calls. A class that never starts, such as Void.class, makes
        // this empty the whole queue and return null.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        return null;
    }

    @Test
    public void showsThreeTabsAndDrawerFaqOpensTheFaqTool() {
        DashBoardActivityNew activity = launch(null);
        assertEquals(3, activity.tabLayout.getTabCount());
        assertTrue(activity.pagerAdapter.getItem(0) instanceof RecordingListFragment);
        assertTrue(activity.pagerAdapter.getItem(1) instanceof HomeFragment);
        assertTrue(activity.pagerAdapter.getItem(2) instanceof RecordingSettingsFragment);
        TextView tab2 = activity.tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_textView);
        assertEquals("Settings", tab2.getText().toString());
        TextView version = activity.navigationView.getHeaderView(0).findViewById(R.id.appVersion);
        assertTrue(version.getText().toString().startsWith("Version - 1."));

        activity.drawerLayout.openDrawer(GravityCompat.START);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_faq, 0);
        Intent faq = started(activity, ShowFragmentToolsActivity.class);
        assertEquals("FAQ", faq.getStringExtra("type"));
        ShowFragmentToolsActivity tools = Robolectric.buildActivity(ShowFragmentToolsActivity.class, faq).setup().get();
        assertTrue(tools.toolFragment instanceof FaqFragment);
    }

    @Test
    public void drawerItemsStartTheirIntentsOrDialogs() {
        DashBoardActivityNew activity = launch(null);
        // Empties the queue of whatever the launch itself started, so that the first intent read
        // in the loop below belongs to the first drawer item.
        started(activity, Void.class);
        // items and actions are parallel arrays: item i must start an intent whose action is
        // actions[i]. For example, nav_feedback (i = 1) is expected to give ACTION_SENDTO.
        int[] items = {R.id.nav_more_apps, R.id.nav_feedback, R.id.nav_share};
        String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_SENDTO, Intent.ACTION_CHOOSER};
        for (int i = 0; i < items.length; i++) {
            activity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            // Reads the oldest unread intent. If a click started two intents, the second one would
            // be compared against the next item's action and fail there.
            assertEquals(actions[i], shadowOf(activity).getNextStartedActivity().getAction());
        }
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        // Dialogs are not started activities, so the about and rate items are checked through the
        // latest alert dialog shown rather than through the intent queue.
        assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("Rate"));
    }

    @Test
    public void toolKeysMoveToTheirTabAndOpenTheTool() {
        // Each case is {click_value, expected tab index, expected type extra of the started tool
        // screen, or null for none}. For example, "backup" must land on tab 1 and start the tool
        // screen with type BACKUP, while "appsetting" lands on tab 2 and starts no tool screen.
        String[][] cases = {{"backup", "1", "BACKUP"}, {"mobiletracker", "1", "MOBILE_LOCATOR"},
                {"audio_recorder", "1", "VOICERECORDING"}, {"call_blocker", "1", "CALLBLOCKER"}, {"appsetting", "2", null}};
        for (String[] c : cases) {
            DashBoardActivityNew activity = launch(c[0]);
            // The key c[0] is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], Integer.parseInt(c[1]), activity.viewPager.getCurrentItem());
            Intent tool = started(activity, ShowFragmentToolsActivity.class);
            // Guarding for null turns a missing tool screen into a labelled mismatch instead of a
            // NullPointerException. This is also how the appsetting case passes, by expecting
            // null.
            assertEquals(c[0], c[2], tool == null ? null : tool.getStringExtra("type"));
        }
    }

    @Test
    public void backClosesDrawerThenReturnsToTab0ThenExits() {
        // Starting on tab 2 gives the second back press a tab other than 0 to leave.
        DashBoardActivityNew activity = launch("appsetting");
        // Passing false opens the drawer without animation, so it is fully open at once.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The first back press only starts the drawer's closing animation. A second of looper
        // time, then the final scroll frame, lets it finish before isDrawerOpen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll(); // the frame that ends the closing slide
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isDrawerOpen());
        // Closing the drawer used up the first back press, so the tab is still unchanged.
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, activity.viewPager.getCurrentItem());
        // Leaving tab 2 for tab 0 must not start the exit router. Only the next press, made on tab
        // 0, does.
        assertNull(started(activity, TransLaunchFullAdsActivity.class));
        activity.onBackPressed();
        assertEquals("Exit", started(activity, TransLaunchFullAdsActivity.class).getStringExtra("full_ads_type"));
    }

    @Test
    public void homeButtonsSwitchTabsInsteadOfOpeningScreens() {
        DashBoardActivityNew activity = launch(null);
        // Home is tab 1. Its two buttons are expected to move the pager to tab 2 and then to tab 0
        // instead of opening separate screens.
        activity.viewPager.setCurrentItem(1);
        activity.pagerAdapter.getItem(1).getView().findViewById(R.id.btn_settings).performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.pagerAdapter.getItem(1).getView().findViewById(R.id.btn_recordings).performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        // Confirms that neither click started a tool screen, which would be the alternative to
        // switching tabs.
        assertNull(started(activity, ShowFragmentToolsActivity.class));
    }

    @Test
    public void upgradeItemShownForUnpaidAndHiddenForPro() {
        assertTrue(launch(null).navigationView.getMenu().findItem(R.id.nav_upgrade_to_pro).isVisible());
        AppUtils.setProForTesting(true);
        // The flag is set before the second launch because the visibility checked is that of a
        // newly built activity. The first launch runs unpaid because unpaid reset the flag after
        // the previous test.
        assertFalse(launch(null).navigationView.getMenu().findItem(R.id.nav_upgrade_to_pro).isVisible());
    }
}
