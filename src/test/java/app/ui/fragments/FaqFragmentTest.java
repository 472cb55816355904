/*
 * Checks the FAQ tool screen: its answers open one at a time, and its scan for other recording
 * apps either ends with a toast or opens a child dialog listing each app, with an uninstall
 * button. openTool and waitFor come from HomeFragmentTest.
 */
package app.ui.fragments;

import static app.ui.fragments.HomeFragmentTest.openTool;
import static app.ui.fragments.HomeFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.app.autocallrecorder.R;
import com.app.dashboardnew.activity.ShowFragmentToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaqFragmentTest {

    @Test
    public void oneAnswerOpenAtATimeAndTheSameArrowClosesIt() {
        ShowFragmentToolsActivity faq = openTool("FAQ");
        faq.findViewById(R.id.arrow_1).performClick();
        // Opening the second answer closes the first.
        faq.findViewById(R.id.arrow_2).performClick();
        assertEquals(View.GONE, faq.findViewById(R.id.ll_answer_1).getVisibility());
        assertEquals(View.VISIBLE, faq.findViewById(R.id.ll_answer_2).getVisibility());
        // Clicking the same arrow again closes the answer it opened.
        faq.findViewById(R.id.arrow_2).performClick();
        assertEquals(View.GONE, faq.findViewById(R.id.ll_answer_2).getVisibility());
    }

    @Test
    public void otherAppsListsRecordingAppsToUninstallOrClosesWhenNone() throws Exception {
        ShowFragmentToolsActivity faq = openTool("FAQ");
        FaqFragment page = (FaqFragment) faq.toolFragment;
        faq.findViewById(R.id.btn_disable_other_app).performClick();
        // With no other recording app installed, the scan ends with a toast and opens no child
        // dialog.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(faq.getString(R.string.scan_complete_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, page.getChildFragmentManager().getFragments().size());

        // A package that asks for RECORD_AUDIO is installed, so the next scan finds it.
        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "com.example.recorder";
        recorder.applicationInfo = new ApplicationInfo();
        recorder.applicationInfo.packageName = recorder.packageName;
        recorder.requestedPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
        shadowOf(faq.getPackageManager()).installPackage(recorder);
        faq.findViewById(R.id.btn_disable_other_app).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OtherAppsFragment dialog = (OtherAppsFragment) page.getChildFragmentManager().getFragments().get(0);
        // The dialog loads its app list off the main thread.
        waitFor(() -> dialog.installedApps != null);
        dialog.appList.measure(0, 0);
        // Measuring and laying out the list creates its child rows.
        dialog.appList.layout(0, 0, 480, 800);
        dialog.appList.getChildAt(0).findViewById(R.id.btn_uninstall).performClick();
        Intent uninstall = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // Uninstall starts ACTION_DELETE with the package URI.
        assertEquals("package:com.example.recorder", uninstall.getDataString());

        shadowOf(faq).clearNextStartedActivities();
        View row = dialog.appList.getChildAt(0);
        dialog.appList.getAdapter().notifyDataSetChanged(); // the row has no position until the next layout
        // While the row has no position, neither button starts anything.
        row.findViewById(R.id.btn_disable).performClick();
        row.findViewById(R.id.btn_uninstall).performClick();
        assertNull(shadowOf(faq).getNextStartedActivity());
    }
}
