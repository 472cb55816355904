/*
 * Checks that a back press on the dashboard's first tab starts the router with full_ads_type
 * "Exit", and that the router, given that intent, finishes without starting anything further.
 */
package com.app.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.app.dashboardnew.activity.DashBoardActivityNew;

@RunWith(RobolectricTestRunner.class)
public class TransLaunchFullAdsActivityTest {

    @Test
    public void dashboardBackOnFirstTabExitsThroughRouter() {
        DashBoardActivityNew dashboard = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
        dashboard.onBackPressed();
        Intent exit = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("Exit", exit.getStringExtra("full_ads_type"));
        // The queue is cleared through the application before the router is built, so the null
        // check below sees only what the router itself starts.
        shadowOf(dashboard.getApplication()).clearNextStartedActivities();
        TransLaunchFullAdsActivity router = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, exit).setup().get();
        assertTrue(router.isFinishing());
        assertNull(shadowOf(router).getNextStartedActivity());
    }
}
