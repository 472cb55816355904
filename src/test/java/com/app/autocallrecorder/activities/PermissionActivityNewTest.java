/*
 * Tests PermissionActivityNew. Each of four rows requests its own permission group with its own
 * request code. A denied result shows a dialog whose positive button opens this app's page in
 * system settings. Skip is refused until the groups are granted, and then starts
 * TransLaunchFullAdsActivity with "Launch" as its full_ads_type.
 */
package com.app.autocallrecorder.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.app.autocallrecorder.R;
import com.app.engine.TransLaunchFullAdsActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityNewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsRequestTheirGroupAndDenialShowsSettingsRoute() {
        PermissionActivityNew perm = Robolectric.buildActivity(PermissionActivityNew.class).setup().get();
        // Pairs of row id and expected request code, matched by index with the permission groups
        // on the next line.
        int[][] rows = {{R.id.ll_1, 10}, {R.id.ll_2, 11}, {R.id.ll_5, 12}, {R.id.ll_6, 13}};
        String[][] groups = {perm.phonePermissions, perm.contactsPermissions, perm.storagePermissions, perm.audioPermissions};
        for (int i = 0; i < rows.length; i++) {
            perm.findViewById(rows[i][0]).performClick();
            assertEquals(rows[i][1], shadowOf(perm).getLastRequestedPermission().requestCode);
            assertArrayEquals(groups[i], shadowOf(perm).getLastRequestedPermission().requestedPermissions);
        }
        // The result is delivered to the activity directly; -1 is PackageManager.PERMISSION_DENIED
        // for each entry.
        perm.onRequestPermissionsResult(10, perm.phonePermissions, new int[]{-1, -1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(perm.phoneCheckBox.isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work posted by the button click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(perm).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI must carry this app's package name so that settings opens this app's page.
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    @Test
    public void skipNeedsTheFourGroupsAndSkipFirstAsksForAll() {
        PermissionActivityNew perm = Robolectric.buildActivity(PermissionActivityNew.class).setup().get();
        perm.findViewById(R.id.btn_skip).performClick();
        assertEquals("Please allow recording permission!!", ShadowToast.getTextOfLatestToast());
        perm.findViewById(R.id.btn_skip_first).performClick();
        // Skip-first asks for permissions instead of refusing; only its request code, 103, is
        // checked.
        assertEquals(103, shadowOf(perm).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(perm.allPermissions);
        shadowOf(app).grantPermissions(perm.audioPermissions);
        // A new instance is built so that it reads the granted state when it is created.
        perm = Robolectric.buildActivity(PermissionActivityNew.class).setup().get();
        perm.findViewById(R.id.btn_skip).performClick();
        Intent router = shadowOf(perm).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), router.getComponent().getClassName());
        assertEquals("Launch", router.getStringExtra("full_ads_type"));
    }
}
