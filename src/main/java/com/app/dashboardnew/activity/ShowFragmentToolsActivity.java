package com.app.dashboardnew.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.callblocker.callblocking.BlockListView;
import com.app.dashboardnew.fragment.VoiceRecorderFragment;

import app.cloud.drive.CloudFragment;
import app.model.enums.DrawerItem;
import app.recording.settings.RecordingListFragment;
import app.recording.settings.RecordingSettingsFragment;
import app.ui.base.RecordingBaseActivity;
import app.ui.fragments.FaqFragment;
import app.ui.fragments.MobileLocatorFragment;
import app.ui.fragments.MoreFragment;

/**
 * Shows one tool by the "type" extra (a DrawerItem name): BACKUP, MOBILE_LOCATOR, FAQ, MORE,
 * SETTING, RECORDING, VOICERECORDING, or CALLBLOCKER (the block list screen). As a
 * DriveBackupActivity it is the host CloudFragment signs in through.
 */
public class ShowFragmentToolsActivity extends RecordingBaseActivity {
    public Toolbar toolbar;
    public DrawerItem type;
    public Fragment toolFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = parseType(getIntent().getStringExtra("type"));
        if (type == null) {
            finish();
            return;
        }
        if (type == DrawerItem.CALLBLOCKER) {
            startActivity(new Intent(this, BlockListView.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_show_fragment_tools);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initToolsLayout();
        if (savedInstanceState == null) {
            toolFragment = createFragment(type);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tools_container, toolFragment, type.name())
                    .commitNow();
        } else {
            toolFragment = getSupportFragmentManager().findFragmentByTag(type.name());
        }
        if (toolFragment instanceof MoreFragment) {
            presenter = (MoreFragment) toolFragment;
        }
        // A Drive account signed in earlier is picked up without UI.
        signInSilently();
    }

    public static DrawerItem parseType(String name) {
        if (name == null) {
            return null;
        }
        try {
            return DrawerItem.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Fragment createFragment(DrawerItem item) {
        switch (item) {
            case BACKUP:
                return CloudFragment.newInstance(0);
            case MOBILE_LOCATOR:
                return MobileLocatorFragment.newInstance(0);
            case FAQ:
                return FaqFragment.newInstance(0);
            case MORE:
                return MoreFragment.newInstance();
            case SETTING:
                return new RecordingSettingsFragment();
            case RECORDING:
                return new RecordingListFragment();
            case VOICERECORDING:
            default:
                return new VoiceRecorderFragment();
        }
    }

    /**
     * Titles the toolbar after the tool shown.
     */
    public void initToolsLayout() {
        if (getSupportActionBar() == null || type == null) {
            return;
        }
        int title;
        switch (type) {
            case BACKUP:
                title = R.string.backup;
                break;
            case MOBILE_LOCATOR:
                title = R.string.mobile_locator;
                break;
            case FAQ:
                title = R.string.nav_faq;
                break;
            case MORE:
                title = R.string.tools;
                break;
            case SETTING:
                title = R.string.settings;
                break;
            case RECORDING:
                title = R.string.recordings;
                break;
            default:
                title = R.string.tool_voice_recorder;
                break;
        }
        setTitle(title);
    }

    @Override
    public void onSignedIn() {
        String email = getAccountEmail();
        String name = getAccountName();
        if (toolFragment instanceof CloudFragment && toolFragment.getView() != null) {
            ((CloudFragment) toolFragment).showLoggedIn(email, name);
        }
        updatePresenter(name, email);
    }

    @Override
    public void onSignInFailure() {
        dismissProgressDialog();
    }

    @Override
    public void setAvatar(Bitmap bitmap) {
        super.setAvatar(bitmap);
        if (toolFragment instanceof CloudFragment && toolFragment.getView() != null) {
            ((CloudFragment) toolFragment).setLoginBitmap(bitmap);
        }
    }

    @Override
    public void clearSignedIn() {
        super.clearSignedIn();
        if (toolFragment instanceof CloudFragment && toolFragment.getView() != null) {
            ((CloudFragment) toolFragment).showLoggedOut();
        }
    }

    /**
     * The call recording preference is already stored by the prompt; the settings tool shows it
     * when it resumes.
     */
    @Override
    public void onRecordEnabled() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        inForeground = false;
        finish();
    }
}
