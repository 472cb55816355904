// Stand-in for Google Drive (Drive Android API, play-services-drive): a local store on the device
// (DriveStore, <app files dir>/drive-store) shared with the Drive REST v3 stand-in of AndroidHttp.
package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The Drive file picker: lists the files (not folders, not trashed) of the start folder, newest
 * first. A tap returns RESULT_OK with the file's DriveId in EXTRA_RESPONSE_DRIVE_ID; back returns
 * RESULT_CANCELED.
 */
public class OpenFileActivity extends Activity {

    static final String EXTRA_FOLDER = "start_folder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select a file");
        // Only the start folder's files are shown, with no way into subfolders, and without a
        // start folder every stored file appears; the real picker lets the user browse folders.
        String folder = getIntent().getStringExtra(EXTRA_FOLDER);
        final List<Properties> files = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        try {
            for (Properties entry : DriveStore.of(this).list()) {
                if (!DriveStore.isFolder(entry) && !Boolean.parseBoolean(entry.getProperty("trashed"))
                        && (folder == null || DriveStore.inFolder(entry, folder))) {
                    files.add(entry);
                }
            }
        } catch (IOException e) {
            files.clear();
        }
        files.sort(DriveStore.byKey("modifiedTime").reversed());
        for (Properties entry : files) {
            titles.add(entry.getProperty("name"));
        }

        FrameLayout root = new FrameLayout(this);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("No files");
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID,
                    new DriveId(files.get(position).getProperty("id")));
            setResult(RESULT_OK, result);
            finish();
        });
        setContentView(root);
    }
}
