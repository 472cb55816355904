/*
 * Checks that campaign cards from the dashboard response lead where they point. Each test puts a
 * JSON response holding one campaign plus a banner ad into AppUtils.dashboardResponse, opens the
 * home tab, clicks the large campaign image on the second pager page and reads the intent that
 * click started.
 */
package app.dashboard;

import static app.ui.fragments.HomeFragmentTest.openHomeTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.DashBoardActivityNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import engine.app.common.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class RecordingManagerTest {

    @After
    public void reset() {
        // The response is a static field, so it is cleared after each test or the next dashboard
        // would still see this campaign.
        AppUtils.dashboardResponse = null;
    }

    private static Intent clickCampaign(String campaign) {
        // The campaign goes first in the response array and the banner ad entry follows it.
        AppUtils.dashboardResponse = "{\"isStatic\":\"false\",\"response\":[" + campaign + ",{\"type\":\"ADS\",\"addId\":\"BANNER\"}]}";
        DashBoardActivityNew dashboard = openHomeTab();
        dashboard.pagerAdapter.getItem(1).getView().findViewById(R.id.largeImageCampaign).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void campaignCardOnTheHomePagerOpensItsUrl() {
        Intent next = clickCampaign("{\"type\":\"URL\",\"clickurl\":\"https://example.com/offer\"}");
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://example.com/offer", next.getDataString());
    }

    @Test
    public void deepLinkCardOpensTheToolOfItsPageId() {
        Intent next = clickCampaign("{\"type\":\"DEEPLINK\",\"pageId\":\"call_blocker\"}");
        // The deep-link intent is handed to a new dashboard, which in turn starts the tool screen;
        // pageId "call_blocker" must arrive there as type "CALLBLOCKER".
        DashBoardActivityNew dashboard = Robolectric.buildActivity(DashBoardActivityNew.class, next).setup().get();
        assertEquals("CALLBLOCKER", shadowOf(dashboard).getNextStartedActivity().getStringExtra("type"));
    }
}
