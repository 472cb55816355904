/*
 * Locks the app behind the stored password and lets the user through only on an exact match with
 * PREF_SAVE_PASSWORD. The "forgot password" link swaps PasswordRecoveryFragment into
 * password_container with a back stack entry. A back stack listener hides that container and gives
 * the toolbar back once the fragment is popped. Back pops the fragment while one is shown and
 * otherwise leaves the whole app. onRestart clears inForeground before the base class restart
 * runs.
 */
package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.app.autocallrecorder.R;

import app.recording.common.utils.PreferenceUtil;
import app.ui.base.BaseActivity;
import app.ui.fragments.PasswordRecoveryFragment;

/**
 * Asks for the app password. Opened by the launch (extra "full_ads_type"), the right password
 * opens the activity named in PREF_HOME_PAGE_ACTIVITY with the extras this screen got, plus
 * "password_passed" so the rest of the launch does not ask again. Opened by
 * BaseActivity.onRestart, it just finishes and uncovers the locked screen.
 */
public class PasswordPageActivity extends BaseActivity {
    public EditText passwordInput;
    /**
     * Kept in a field so the back stack listener can make it the action bar again after the
     * recovery fragment closes.
     */
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_page);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        passwordInput = findViewById(R.id.etv_password);
        findViewById(R.id.btn_unlock).setOnClickListener(v -> checkPassword());
        TextView forgot = findViewById(R.id.tv_forgot_password);
        forgot.setOnClickListener(v -> showRecovery());
        // The recovery fragment takes over the action bar; it is given back when it closes.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // A count of zero means the recovery fragment has just been popped, since it is the
            // only entry this screen adds.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                findViewById(R.id.password_container).setVisibility(View.GONE);
                setSupportActionBar(toolbar);
            }
        });
    }

    /**
     * Only the launch path puts "full_ads_type" in the intent, so its presence tells the two
     * callers apart.
     */
    public boolean isFromLaunch() {
        return getIntent().hasExtra("full_ads_type");
    }

    public void checkPassword() {
        // The entry is trimmed, the same way ChangePasswordActivity trims the password before
        // storing it, so surrounding spaces do not cause a mismatch.
        String entered = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(entered)) {
            passwordInput.setError(getString(R.string.enter_password));
            return;
        }
        // A wrong entry keeps the lock on screen and marks the field; there is no limit on
        // attempts.
        if (!entered.equals(PreferenceUtil.getString(this, "PREF_SAVE_PASSWORD", ""))) {
            passwordInput.setError(getString(R.string.wrong_password));
            return;
        }
        hideKeyBoard(passwordInput);
        // Cleared so the screen below does not ask again when it restarts.
        inForeground = false;
        if (isFromLaunch()) {
            // This is a fully qualified class name stored in preferences. If no class matches it,
            // the exception is logged, nothing is started, and the page still finishes below.
            String target = PreferenceUtil.getString(this, "PREF_HOME_PAGE_ACTIVITY", "");
            try {
                Intent intent = new Intent(this, Class.forName(target));
                // All received extras are copied, "full_ads_type" included, so the target activity
                // sees the same launch data as this page.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                // This marker tells the rest of the launch that the password has already been
                // asked.
                intent.putExtra("password_passed", true);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Both paths finish here: after a launch the new activity takes over, and in the restart
        // case the locked screen underneath is uncovered.
        finish();
    }

    public void showRecovery() {
        // The container is shown only while the recovery fragment is in it; the back stack
        // listener hides it again.
        findViewById(R.id.password_container).setVisibility(View.VISIBLE);
        // addToBackStack is what lets onBackPressed pop the fragment, and it is what fires the
        // listener registered in onCreate.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.password_container, new PasswordRecoveryFragment())
                .addToBackStack(PasswordRecoveryFragment.class.getName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return;
        }
        // The lock cannot be dismissed with back: the app is left instead.
        finishAffinity();
    }

    @Override
    public void onRestart() {
        // This page is the lock itself, so coming back to it must not open another one.
        inForeground = false;
        // The flag is cleared before super.onRestart, so the base class restart already sees it as
        // false.
        super.onRestart();
    }
}
