/*
 * Maintains the set of numbers the call blocker rejects, stored as a string set under KEY_NUMBERS
 * in its own preferences file. Every change reads a fresh copy with getBlockedNumbers, edits it
 * and writes it back with save. reload then rebuilds the sorted list from storage, so the screen
 * always matches what is stored. normalize and getBlockedNumbers are static so the service can
 * match a ringing number against the same stored form.
 */
package com.app.autocallrecorder.callblocker.callblocking;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;

import app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The call blocker's list of blocked numbers: add one (3 to 15 digits, an optional leading +),
 * tap one to remove it. The list is kept in its own preferences file; MyAccessibilityService ends
 * ringing calls from its numbers, which needs ANSWER_PHONE_CALLS, asked for here.
 */
public class BlockListView extends BaseActivity {
    public static final String PREFS = "call_block_list";
    public static final String KEY_NUMBERS = "blocked_numbers";

    public EditText numberInput;
    public ListView listView;
    public TextView emptyText;
    public ArrayAdapter<String> adapter;
    /**
     * The adapter wraps this list directly, so reload refills it in place instead of replacing it.
     */
    public final List<String> numbers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.call_blocker));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        numberInput = findViewById(R.id.et_block_number);
        listView = findViewById(R.id.lv_block_list);
        emptyText = findViewById(R.id.tv_block_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, numbers);
        listView.setAdapter(adapter);
        // The position indexes numbers directly, because the adapter shows that very list.
        listView.setOnItemClickListener((parent, view, position, id) -> confirmRemove(numbers.get(position)));
        findViewById(R.id.btn_block_add).setOnClickListener(v -> addNumber());
        reload();
        requestPermissionsCompat(new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 14);
    }

    public void reload() {
        numbers.clear();
        numbers.addAll(getBlockedNumbers(this));
        // Sorting is by string, so "+" entries come before digit ones: "+4412" sorts before
        // "0123".
        Collections.sort(numbers);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(numbers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void addNumber() {
        // normalize runs first, so "(555) 010-0123" becomes "5550100123" and passes the check.
        String number = normalize(numberInput.getText().toString());
        // Only digits after an optional leading + are accepted, 3 to 15 of them: "12" and a
        // 16-digit number fail, and so does anything with letters or dots.
        if (!number.matches("\\+?[0-9]{3,15}")) {
            numberInput.setError(getString(R.string.number_not_valid));
            return;
        }
        Set<String> blocked = getBlockedNumbers(this);
        // add returns false for a duplicate. The comparison is on the normalized string, so
        // "+15550100" and "15550100" are kept as two entries.
        if (!blocked.add(number)) {
            numberInput.setError(getString(R.string.number_already_blocked));
            return;
        }
        save(blocked);
        numberInput.setText("");
        hideKeyBoard(numberInput);
        reload();
    }

    public void confirmRemove(final String number) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.unblock_number_confirm, number))
                .setPositiveButton(R.string.yes, (dialog, which) -> removeNumber(number))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public void removeNumber(String number) {
        Set<String> blocked = getBlockedNumbers(this);
        // Removing a number that is already gone changes nothing, but the set is still saved and
        // reloaded.
        blocked.remove(number);
        save(blocked);
        reload();
    }

    private void save(Set<String> blocked) {
        // apply updates the in-memory preferences at once and writes to disk later, so the reload
        // that follows already sees the change.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putStringSet(KEY_NUMBERS, blocked).apply();
    }

    public static String normalize(String number) {
        // Removes whitespace, parentheses and hyphens; "+" and any other characters stay for the
        // pattern check to accept or reject.
        return number.replaceAll("[\\s()-]", "");
    }

    public static Set<String> getBlockedNumbers(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A copy, because the set the preferences return must not be changed.
        return new LinkedHashSet<>(prefs.getStringSet(KEY_NUMBERS, new LinkedHashSet<>()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
