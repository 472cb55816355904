/*
 * Tests BlockListView. On creation the screen asks for ANSWER_PHONE_CALLS. A two-digit entry is
 * refused with an error on the field. A formatted number is stored as "+15551234567", with spaces,
 * brackets and dashes dropped and the plus kept. Clicking the row and confirming the dialog
 * removes that number again.
 */
package com.app.autocallrecorder.callblocker.callblocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;


import com.app.autocallrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BlockListViewTest {

    @Test
    public void addsAValidNumberRefusesAnInvalidOneAndRemovesOnConfirm() {
        BlockListView screen = Robolectric.buildActivity(BlockListView.class).setup().get();
        assertEquals(Manifest.permission.ANSWER_PHONE_CALLS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        EditText input = screen.findViewById(R.id.et_block_number);
        input.setText("12");
        screen.findViewById(R.id.btn_block_add).performClick();
        assertNotNull(input.getError());
        input.setText("+1 (555) 123-4567");
        screen.findViewById(R.id.btn_block_add).performClick();
        // A set holding only this number also shows that the refused "12" was never stored.
        assertEquals(Collections.singleton("+15551234567"), BlockListView.getBlockedNumbers(screen));

        // performItemClick with a null view at position 0 opens the confirmation dialog for the
        // first row.
        screen.listView.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the removal posted by the confirm button before the stored set is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, BlockListView.getBlockedNumbers(screen).size());
    }
}
