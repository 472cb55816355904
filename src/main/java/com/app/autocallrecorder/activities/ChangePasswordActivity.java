/*
 * Collects a new password, its confirmation and a security question with its answer. savePassword
 * writes all of them to preferences and turns protection on only when every check passes. onCreate
 * fills in the stored question. The menu's next item saves, and the up arrow leaves without
 * saving.
 */
package com.app.autocallrecorder.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.app.autocallrecorder.R;

import app.recording.common.utils.PreferenceUtil;
import app.ui.base.BaseActivity;

/**
 * Sets the app password with a security question and answer. The menu's next item saves; any
 * empty or mismatched field gets an error and nothing is stored.
 */
public class ChangePasswordActivity extends BaseActivity {
    public EditText passwordInput;
    public EditText confirmInput;
    public EditText questionInput;
    public EditText answerInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.change_password_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        passwordInput = findViewById(R.id.etv_new_password);
        confirmInput = findViewById(R.id.etv_confirm_password);
        questionInput = findViewById(R.id.etv_security_question);
        answerInput = findViewById(R.id.etv_security_answer);
        // The field shows the stored question, so changing the password keeps the earlier question
        // unless the user edits it.
        questionInput.setText(PreferenceUtil.getString(this, "PREF_SECURITY_QUESTION", ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cml_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen and nothing is written.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_next) {
            savePassword();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one field shows an
     * error at a time; for example, a blank password together with a blank answer flags only the
     * password field.
     */
    public void savePassword() {
        // Every value is trimmed, so "  abcd " is stored as "abcd", and a password made only of
        // spaces counts as empty.
        String password = passwordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        String question = questionInput.getText().toString().trim();
        String answer = answerInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.enter_password));
            return;
        }
        // The confirmation is compared only after the password is known to be non-empty.
        if (!password.equals(confirm)) {
            confirmInput.setError(getString(R.string.password_not_match));
            return;
        }
        if (TextUtils.isEmpty(question)) {
            questionInput.setError(getString(R.string.enter_security_question));
            return;
        }
        if (TextUtils.isEmpty(answer)) {
            answerInput.setError(getString(R.string.enter_password_answer));
            return;
        }
        // The answer is measured after trimming: "dog" (3 characters) is rejected and "fido" (4)
        // passes.
        if (answer.length() < 4) {
            answerInput.setError(getString(R.string.answer_minimum_characters));
            return;
        }
        // These writes happen only after every check has passed, so a failed attempt leaves the
        // earlier password, question and answer as they were.
        PreferenceUtil.saveString(this, "PREF_SAVE_PASSWORD", password);
        PreferenceUtil.saveString(this, "PREF_SECURITY_QUESTION", question);
        PreferenceUtil.saveString(this, "PREF_SECURITY_ANSWER", answer);
        // A saved password means protection is on; the settings switch reads it back on resume.
        PreferenceUtil.putBoolean(this, "PREF_SHOW_PASSWORD", true);
        // The keyboard is hidden before the toast and finish, so it does not stay open over the
        // screen below.
        hideKeyBoard(answerInput);
        showToast(getString(R.string.password_saved));
        // Going back to the screen below is not a return from the background, so it must not lock.
        inForeground = false;
        finish();
    }
}
