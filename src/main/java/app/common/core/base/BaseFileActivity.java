/*
 * Base activity that can hand a saved file to the share chooser.
 */
package app.common.core.base;

import android.content.Context;
import android.net.Uri;

import app.callrecorder.common.utils.FileUtils;
import app.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of screens that show one saved file.
 */
public abstract class BaseFileActivity extends BaseActivity {

    /**
     * Offers the file to other apps through the share chooser.
     */
    public void shareFile(Context context, File file) {
        // A null or missing file does nothing, so no chooser opens for a file that was deleted.
        if (file == null || !file.exists()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file));
        FileUtils.sendUris(context, uris);
    }
}
