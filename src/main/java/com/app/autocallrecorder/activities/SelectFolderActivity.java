/*
 * Lets the user walk the external storage tree one folder at a time and pick the folder being
 * shown. openFolder rebuilds two parallel lists: folders holds the File for each row, and the
 * adapter holds its label. A tapped position therefore maps straight to a File. Back moves up one
 * level before it closes the screen. selectFolder reports currentDir through a local broadcast, so
 * a receiver must be registered in the same process to store it.
 */
package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.R;

import app.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the folders of external storage. "Select" sends the local broadcast ACTION_SELECT_PATH
 * with the shown folder as "path" (RecordingSettingsFragment stores it) and closes.
 */
public class SelectFolderActivity extends BaseActivity {
    public File rootDir;
    public File currentDir;
    public TextView pathText;
    public ListView folderList;
    /**
     * This list has the same length and order as the adapter rows, so index i in both refers to
     * the same entry.
     */
    public final List<File> folders = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_folder);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.select_folder_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pathText = findViewById(R.id.tv_current_path);
        folderList = findViewById(R.id.lv_folders);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        folderList.setAdapter(adapter);
        folderList.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping ".." opens the parent folder, because the parent sits at index 0 in folders
            // as well.
            openFolder(folders.get(position));
        });
        findViewById(R.id.btn_select_folder).setOnClickListener(v -> selectFolder());
        // This is the top of the browse: neither the ".." row nor back ever goes above it.
        rootDir = Environment.getExternalStorageDirectory();
        openFolder(rootDir);
    }

    /**
     * Lists the sub folders of dir, with ".." first below the storage root.
     */
    public void openFolder(File dir) {
        currentDir = dir;
        pathText.setText(dir.getAbsolutePath());
        folders.clear();
        List<String> names = new ArrayList<>();
        // The parent row is left out at the root and for a path with no parent, so the user cannot
        // climb above rootDir.
        if (!dir.equals(rootDir) && dir.getParentFile() != null) {
            folders.add(dir.getParentFile());
            names.add("..");
        }
        // listFiles returns null for a folder that cannot be read. The list then shows only the
        // ".." row, if there is one.
        File[] children = dir.listFiles();
        if (children != null) {
            // Sorting uses File's natural order, which compares paths as strings. Plain files are
            // then skipped, so only folders appear.
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                    names.add(child.getName());
                }
            }
        }
        // Clearing before addAll replaces the rows, instead of appending them to the previous
        // folder's rows.
        adapter.clear();
        adapter.addAll(names);
    }

    public void selectFolder() {
        Intent intent = new Intent("ACTION_SELECT_PATH");
        // The folder sent is the one currently shown; tapping a row opens that folder rather than
        // choosing it.
        intent.putExtra("path", currentDir.getAbsolutePath());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // This uses the same test as the ".." row, so at the root back closes the screen.
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            openFolder(currentDir.getParentFile());
            return;
        }
        super.onBackPressed();
    }
}
