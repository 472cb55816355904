/*
 * Shows every phone number in the contacts provider as a checkable row. Saving stores the checked
 * numbers as a comma separated list of digits under one of two keys, chosen by the "isIgnored"
 * extra. names and numbers are parallel lists filled by loadContacts and indexed the same way as
 * the list rows, so a checked position maps back to its number. The static getNumbers and
 * containsNumber form the read side: stored values are already digits only, and a looked-up number
 * goes through normalize before it is compared. saveSelection also stores a count summary and sets
 * RecordingSettingsFragment.needsRefresh.
 */
package com.app.autocallrecorder.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;

import app.recording.common.utils.PreferenceUtil;
import app.recording.settings.RecordingSettingsFragment;
import app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the device's contacts with check boxes. Saving stores the checked numbers (the contacts
 * to record, or with extra "isIgnored" the contacts to ignore) where MyAccessibilityService reads
 * them, plus the summary text the settings screen shows.
 */
public class SelectedContactActivity extends BaseActivity {
    /** Comma separated numbers (digits only) of the contacts to record (rule 1). */
    public static final String PREF_SELECTED_CONTACTS = "PREF_SELECTED_CONTACTS";
    /** Comma separated numbers (digits only) of the contacts not to record (rule 2). */
    public static final String PREF_IGNORED_CONTACTS = "PREF_IGNORED_CONTACTS";

    /**
     * Decides which key, title and summary text this instance uses; the two lists never mix.
     */
    public boolean isIgnored;
    public ListView contactList;
    /**
     * Holds the label of each row; its index matches numbers and the adapter rows.
     */
    public final List<String> names = new ArrayList<>();
    public final List<String> numbers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_contact);
        isIgnored = getIntent().getBooleanExtra("isIgnored", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(isIgnored ? R.string.ignore_contacts_title : R.string.select_contacts_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        contactList = findViewById(R.id.lv_contacts);
        contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Contacts are loaded before the rows are built, so rows, names and numbers line up index
        // by index.
        loadContacts();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // Each row shows the name above the number, for example "Ann\n+1 555-0100".
            rows.add(names.get(i) + "\n" + numbers.get(i));
        }
        contactList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        // Earlier choices are restored by comparing digits: a row "+1 555-0100" is checked when
        // "15550100" is stored.
        Set<String> saved = getNumbers(this, isIgnored);
        for (int i = 0; i < numbers.size(); i++) {
            contactList.setItemChecked(i, saved.contains(normalize(numbers.get(i))));
        }
        TextView empty = findViewById(R.id.tv_no_contacts);
        // The empty message also appears when loading failed, since loadContacts then leaves the
        // lists empty.
        empty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_save_contacts).setOnClickListener(v -> saveSelection());
    }

    /**
     * One row per phone number, sorted by name. A missing provider or permission leaves the list
     * empty.
     */
    public void loadContacts() {
        // Column 0 is the display name and column 1 is the number; the reads below depend on this
        // order.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        try {
            // With no selection every phone row is returned, so a contact with two numbers yields
            // two rows.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // Rows without a number are skipped, so every list row has digits to save.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // A contact with no name is labelled with its number instead.
                names.add(TextUtils.isEmpty(name) ? number : name);
                numbers.add(number);
            }
        } catch (Exception e) {
            // Any error, such as a query refused for lack of permission, is logged. Rows read so
            // far stay, and finally closes the cursor on every path.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void saveSelection() {
        // The LinkedHashSet drops a repeat when two rows have the same digits and keeps the order
        // of the rows.
        Set<String> chosen = new LinkedHashSet<>();
        for (int i = 0; i < numbers.size(); i++) {
            if (contactList.isItemChecked(i)) {
                chosen.add(normalize(numbers.get(i)));
            }
        }
        // With nothing checked, TextUtils.join stores an empty string, and getNumbers reads that
        // back as an empty set.
        PreferenceUtil.putString(this, isIgnored ? PREF_IGNORED_CONTACTS : PREF_SELECTED_CONTACTS, TextUtils.join(",", chosen));
        // The summary starts with the count: three checked rows give "3 " followed by the selected
        // or ignored message.
        String summary = chosen.size() + " " + getString(isIgnored ? R.string.ignore_contacts_msg : R.string.selected_contacts_msg);
        PreferenceUtil.putString(this, isIgnored ? "PREF_IGNORED_CONTACT_TXT" : "PREF_SELECTED_CONTACT_TXT", summary);
        // This static flag tells the settings screen to reload the summary text when it is shown
        // again.
        RecordingSettingsFragment.needsRefresh = true;
        finish();
    }

    /**
     * The stored numbers of the selected (ignored = false) or ignored contacts.
     */
    public static Set<String> getNumbers(Context context, boolean ignored) {
        Set<String> result = new LinkedHashSet<>();
        String saved = PreferenceUtil.getString(context, ignored ? PREF_IGNORED_CONTACTS : PREF_SELECTED_CONTACTS, "");
        if (!TextUtils.isEmpty(saved)) {
            // Empty pieces from split, such as those produced by a doubled comma, are not added.
            for (String number : saved.split(",")) {
                if (!number.isEmpty()) {
                    result.add(number);
                }
            }
        }
        return result;
    }

    /**
     * True when number is one of the stored numbers. Numbers are compared by their digits, and a
     * number with a country prefix matches the same number without it.
     */
    public static boolean containsNumber(Set<String> stored, String number) {
        String digits = normalize(number);
        // A number without digits, such as a null or hidden caller number, matches nothing.
        if (digits.isEmpty()) {
            return false;
        }
        for (String s : stored) {
            if (s.equals(digits)) {
                return true;
            }
            // When both numbers have at least 7 digits, one may end with the other: a stored
            // "5550100123" matches "15550100123" (the shorter has 10 digits). A stored "0123"
            // matches only "0123" exactly, never "9990123".
            int shorter = Math.min(s.length(), digits.length());
            if (shorter >= 7 && (s.endsWith(digits) || digits.endsWith(s))) {
                return true;
            }
        }
        return false;
    }

    public static String normalize(String number) {
        // Only ASCII digits are kept: "+1 (555) 010-0123" becomes "15550100123".
        return number == null ? "" : number.replaceAll("[^0-9]", "");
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
