/*
 * Tests the locator tool's track button three times on one screen. A number of only spaces gets
 * the blank-number error on the field. A real number clears the error and shows no toast. With no
 * active network, the same click only shows the connection-required toast.
 */
package app.ui.fragments;

import static app.ui.fragments.HomeFragmentTest.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.ShowFragmentToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobileLocatorFragmentTest {

    @Test
    public void blankNumberIsRefusedANumberIsSearchedAndOfflineOnlyTells() {
        ShowFragmentToolsActivity locator = openTool("MOBILE_LOCATOR");
        EditText number = locator.findViewById(R.id.et_number);
        // Spaces only, so the blank check is expected to treat whitespace as empty.
        number.setText("   ");
        locator.findViewById(R.id.btn_track).performClick();
        assertEquals(locator.getString(R.string.error_valid_number_blank), number.getError().toString());
        number.setText("5551234");
        locator.findViewById(R.id.btn_track).performClick();
        assertNull(number.getError());
        assertNull(ShadowToast.getLatestToast());
        // A null active network makes the shadow report no connection; the field still holds a
        // valid number, so any toast can only come from the connectivity check.
        shadowOf((ConnectivityManager) locator.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        locator.findViewById(R.id.btn_track).performClick();
        assertEquals(locator.getString(R.string.internet_connection_required), ShadowToast.getTextOfLatestToast());
    }
}
