/*
 * Seeds the "google_sign_in" preferences with an email, a name and two scopes before opening the
 * MORE tool. The login row is then expected to show that name and email, and the settings row to
 * start a tool screen of type "SETTING".
 */
package app.ui.fragments;

import static app.ui.fragments.HomeFragmentTest.openTool;
import static app.ui.fragments.HomeFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.ShowFragmentToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Test
    public void loginRowShowsTheAccountAndRowsOpenTheirTools() throws Exception {
        // commit() writes synchronously, so the values are stored before the tool screen is
        // created and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("google_sign_in", 0).edit()
                .putString("email", "ann@example.com").putString("name", "Ann").putStringSet("scopes", new HashSet<>(Arrays.asList(
                        "https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive.appdata"))).commit();
        ShowFragmentToolsActivity more = openTool("MORE");
        TextView status = more.findViewById(R.id.tv_login_status);
        // The name appears only after setup finishes, so the test polls for it; the next assertion
        // fails if 5 seconds pass without it.
        waitFor(() -> status.getText().toString().equals("Ann"));
        assertEquals("Ann", status.getText().toString());
        assertEquals("ann@example.com", ((TextView) more.findViewById(R.id.tv_login_email)).getText().toString());
        more.findViewById(R.id.ll_setting).performClick();
        assertEquals("SETTING", shadowOf(more).getNextStartedActivity().getStringExtra("type"));
    }
}
