/*
 * Builds confirmation dialogs that report a positive answer as an in-app broadcast instead of a
 * callback.
 */
package app.common.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.R;

/**
 * Dialogs whose answer is reported as a local broadcast, so the screen that asked can react in
 * its receiver.
 */
public class DialogHelper {

    /**
     * The positive button sends "custom-event-name" with the given event as "listenerEvent".
     * Cancel only closes the dialog.
     */
    public static void showConfirmDialog(final Context context, String title, String message, String positive, final String event) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> {
                    // Dismisses before broadcasting, so the dialog is closed by the time a
                    // receiver reacts.
                    dialog.dismiss();
                    // The action must match the receiver's filter. It is the same
                    // "custom-event-name" action that ActivityCallbacks.refresh uses, so one
                    // receiver tells them apart by extras.
                    Intent intent = new Intent("custom-event-name");
                    // The event string is passed on unchanged and may be null.
                    intent.putExtra("listenerEvent", event);
                    // LocalBroadcastManager delivers only to receivers registered with it in this
                    // app's process.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
