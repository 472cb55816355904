/*
 * Walks from the dashboard drawer to the upgrade screen and checks the plan list for a user with
 * no purchase. The first row (free) has a bitmap background and no buy button. The second row
 * (monthly) has no background and a visible buy button. A real tap on that button shows that
 * purchases are not available.
 */
package app.billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.DashBoardActivityNew;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import engine.app.billing.UpgradeActivity;

@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {

    @Test
    public void upgradeFromTheDrawerListsThePlansWithFreeHighlightedForAnUnpaidUser() {
        // The host starts the providers of the manifest; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        DashBoardActivityNew dashboard = Robolectric.buildActivity(DashBoardActivityNew.class).setup().get();
        // The drawer item is selected directly through the listener rather than by opening the
        // drawer.
        dashboard.onNavigationItemSelected(dashboard.navigationView.getMenu().findItem(R.id.nav_upgrade_to_pro));
        // The shadow records the started intent instead of launching it, so the test can check the
        // target and reuse the intent.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());

        // The upgrade screen is built from the captured intent so it sees the same extras the
        // dashboard sent.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, next).setup().get();
        RecyclerView list = findList(upgrade.getWindow().getDecorView());
        // Robolectric makes no real layout pass here. Measuring with UNSPECIFIED specs and laying
        // out into a 480x2000 box makes the list create and bind its first rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Idling runs anything the adapter posted while binding, before the rows are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        View free = list.getChildAt(0).findViewById(R.id.rl_parentPro);
        View monthly = list.getChildAt(1).findViewById(R.id.rl_parentPro);
        assertTrue(free.getBackground() instanceof BitmapDrawable);
        assertNull(monthly.getBackground());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_pro).getVisibility());
        View buy = list.getChildAt(1).findViewById(R.id.btn_pro);
        assertEquals(View.VISIBLE, buy.getVisibility());

        // A tap on Buy, sent down from the list as a real touch is: the card must get it.
        int[] at = new int[2], origin = new int[2];
        // Both positions are window coordinates, so their difference puts the button in the list's
        // own space.
        buy.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // This aims at the button's centre relative to the list. For example, a button at window
        // (300, 500) measuring 100x40, in a list at (0, 100), gives x = 350 and y = 420.
        float x = at[0] - origin[0] + buy.getWidth() / 2f, y = at[1] - origin[1] + buy.getHeight() / 2f;
        // DOWN and UP land at the same point with the same times, so the list sees a tap rather
        // than a scroll and routes it to the row under it.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Purchases are not available"));
        // Finishing releases the activity so it does not carry into later tests.
        upgrade.finish();
    }

    /**
     * Depth-first search returning the first RecyclerView in tree order, or null if there is none.
     * The test then fails on first use of the list.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
