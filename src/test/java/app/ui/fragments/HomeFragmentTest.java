/*
 * Robolectric tests for the dashboard's home page. Each test builds DashBoardActivityNew, or a
 * ShowFragmentToolsActivity chosen by its "type" extra, clicks a view, and checks either the pager
 * index or the intent the click started. The static helpers openHomeTab, waitFor and openTool are
 * also imported by the other fragment tests in this package. Asynchronous loading is awaited with
 * waitFor, which drains the main looper between sleeps.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.app.dashboardnew.activity.ShowFragmentToolsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.callrecorder.common.utils.FileUtils;
import app.utils.RecordingsLoader;

import engine.app.common.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void reset() {
        // The pro flag, the dashboard response and the RecordingsLoader singleton are static, so
        // they are reset after every test to keep state from leaking into the next one.
        AppUtils.setProForTesting(false);
        AppUtils.dashboardResponse = null;
        RecordingsLoader.getInstance().clear();
    }

    /**
     * Builds and fully starts the dashboard and moves its pager to index 1, where the home buttons
     * are found. It then idles the main looper so that work the page posted runs before callers
     * look up its views.
     */
    public static DashBoardActivityNew openHomeTab() {
        DashBoardActivityNew dashboard = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
        dashboard.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /**
     * Checks done up to 50 times, sleeping 100 ms and draining the main looper between checks, so
     * it gives up after about 5 seconds without failing; callers must still assert afterwards. The
     * real sleep lets background threads progress, and idle() then runs the callbacks they posted
     * to the main thread.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The "type" extra selects which tool screen the activity shows, e.g. "MOBILE_LOCATOR" or
     * "MORE" in the tests that import this.
     */
    public static ShowFragmentToolsActivity openTool(String type) {
        return Robolectric.buildActivity(ShowFragmentToolsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShowFragmentToolsActivity.class).putExtra("type", type)).setup().get();
    }

    @Test
    public void buttonsOpenTheirTabsAndTools() {
        DashBoardActivityNew dashboard = openHomeTab();
        dashboard.findViewById(R.id.btn_settings).performClick();
        assertEquals(2, dashboard.viewPager.getCurrentItem());
        // Settings moved the pager to index 2, so it is put back on the home page before the next
        // button is clicked.
        dashboard.viewPager.setCurrentItem(1);
        dashboard.findViewById(R.id.btn_recordings).performClick();
        assertEquals(0, dashboard.viewPager.getCurrentItem());
        dashboard.findViewById(R.id.btn_caller_id).performClick();
        // getNextStartedActivity pops started intents in order, so each assertion sees only the
        // intent from the click just before it.
        assertEquals("MOBILE_LOCATOR", shadowOf(dashboard).getNextStartedActivity().getStringExtra("type"));
        dashboard.findViewById(R.id.btn_callblocker).performClick();
        // Only the target class name's suffix is checked, not any extras.
        assertTrue(shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName().endsWith("BlockListView"));
    }

    @Test
    public void notificationPageOpensOnlyOnceNotOnViewRecreation() {
        // With overlay permission granted, a notification-style intent of type "mobiletracker" is
        // expected to open the MOBILE_LOCATOR tool as soon as the dashboard is set up.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<DashBoardActivityNew> controller = Robolectric.buildActivity(DashBoardActivityNew.class,
                new Intent().putExtra("PARAM_FROM_NOTI", true).putExtra("type", "mobiletracker")).setup();
        assertEquals("MOBILE_LOCATOR", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("type"));
        // recreate builds a new instance from the same launch intent, so a started activity here
        // would mean the notification extras were acted on a second time.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void recordingsPageShowsTheTotalThatLinksToTheListAndDials() throws Exception {
        AppUtils.setProForTesting(true); // ad-free: the pager has only the recordings page
        File dir = FileUtils.getRecordingsDir(RuntimeEnvironment.getApplication());
        // Two empty files, one IN and one OUT; the expected total of 2 shows the count comes from
        // the files present, not their contents.
        new File(dir, "call-channel1-IN-555-20260101100000.m4a").createNewFile();
        new File(dir, "call-channel1-OUT-777-20260102100000.m4a").createNewFile();
        DashBoardActivityNew dashboard = openHomeTab();
        // The count view is filled in asynchronously, so the test waits until it becomes visible
        // before reading its text.
        TextView total = dashboard.pagerAdapter.getItem(1).getView().findViewById(R.id.tv_recording_count);
        waitFor(() -> total.getVisibility() == View.VISIBLE);
        assertEquals("Total : 2 Recordings", total.getText().toString());
        // Clicking the total is expected to move the outer pager to the recordings page at index
        // 0.
        total.performClick();
        assertEquals(0, dashboard.viewPager.getCurrentItem());
        dashboard.pagerAdapter.getItem(1).getView().findViewById(R.id.dial).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(dashboard).getNextStartedActivity().getAction());

        // the page's view is made again while the page itself stays, as after paging away and back
        RecordingsFragment page = (RecordingsFragment) dashboard.pagerAdapter.getItem(1).getChildFragmentManager().getFragments().get(0);
        // commitNow applies each transaction synchronously, so the old view is destroyed before
        // attach creates the new one.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        // The new recyclerView gets its adapter only after the page lists the recordings again; 2
        // items means both files were reloaded and not lost with the old view.
        waitFor(() -> page.recyclerView.getAdapter() != null);
        assertEquals(2, page.recyclerView.getAdapter().getItemCount());
    }
}
