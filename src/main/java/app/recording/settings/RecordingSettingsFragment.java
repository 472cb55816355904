/*
 * Settings screen for call recording that binds switches, radio buttons, a spinner, a seek bar and
 * two list-picker buttons to PreferenceUtil keys. onViewCreated restores each stored value with
 * most listeners detached, then attaches the fragment itself as the listener so later user changes
 * are written back. A change of recording folder arrives as an "ACTION_SELECT_PATH" local
 * broadcast, registered in onCreate and unregistered in onDestroy. The receiver stores the new
 * path, updates the hidden-folder state and moves existing recordings on a background task behind
 * a progress dialog. Ads, the interstitial and the premium prompt go through host hooks inherited
 * from BaseFragment.
 */
package app.recording.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.ChangePasswordActivity;
import com.app.autocallrecorder.activities.SelectFolderActivity;
import com.app.autocallrecorder.activities.SelectedContactActivity;
import com.app.dashboardnew.activity.ShowFragmentToolsActivity;
import com.calldorado.Calldorado;

import app.callrecorder.common.utils.FileUtils;
import app.recording.common.utils.PreferenceUtil;

import app.analytics.AnalyticsKt;
import engine.app.common.util.AppUtils;
import app.model.enums.DrawerItem;
import app.ui.fragments.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * One object handles every check, item-selection and seek-bar callback for the screen, so each
 * callback tells its sources apart by comparing view ids.
 */
public class RecordingSettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so it is shared by every instance. When true, the next onResume rereads the two
     * contact-count texts and then resets the flag to false.
     */
    public static boolean needsRefresh;
    public View rootView;
    /**
     * Created anew by showMoveProgress for each move that has files, and advanced by the move
     * task. It stays null until the first such move, which is why onProgressUpdate checks it.
     */
    public ProgressDialog progressDialog;
    public CompoundButton showNotificationSwitch;
    public CompoundButton passwordSwitch;
    public CompoundButton callRecordSwitch;
    public CompoundButton incomingToastSwitch;
    public CompoundButton outgoingToastSwitch;
    public CompoundButton soundFileSwitch;
    public CompoundButton noCallLimitSwitch;
    public CompoundButton volumeSwitch;
    public Spinner audioSourceSpinner;
    public RadioButton recordAllRadio;
    public RadioButton recordSelectedRadio;
    public RadioButton recordNonSelectedRadio;
    public Button changePasswordButton;
    public Button upgradeNowButton;
    public LinearLayout recordAllLayout;
    public LinearLayout recordSelectedLayout;
    public LinearLayout recordNonSelectedLayout;
    public RelativeLayout recordingPathLayout;
    public CardView backHistoryLayout;
    public View hideIconLayout;
    public View premiumLayout;
    public SeekBar durationSeekBar;
    public LinearLayout bannerTopLayout;

    public TextView durationText;
    public TextView recordingPathText;
    public TextView hiddenFileText;
    public TextView selectedContactsText;
    public TextView ignoredContactsText;
    public TextView recordingDescText;
    public Button audioFormatButton;
    public Button callDeleteButton;
    public Button callerIdButton;
    public Button backupButton;
    /**
     * Listens for "ACTION_SELECT_PATH" from the moment onCreate runs, which can be before the
     * views exist or after they are gone.
     */
    public BroadcastReceiver recordingPathReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("path");
            // The receiver can fire while the fragment has no view, and then the broadcast is
            // ignored.
            if (RecordingSettingsFragment.this.recordingPathText != null) {
                File file = new File(path);
                // An unwritable folder is rejected with a message, and the stored path, the label
                // and the files are all left unchanged.
                if (!file.canWrite()) {
                    FileUtils.showMessage(RecordingSettingsFragment.this.recordingPathText, RecordingSettingsFragment.this.getResources().getString(R.string.cannot_write));
                    return;
                }
                RecordingSettingsFragment.this.recordingPathText.setText(path);
                // The old path must be read before it is overwritten, because moveRecordingFiles
                // needs both paths. The same holds for the old folder name: for a hidden folder
                // updatePathState stores PREF_SHOW_SOUND_FILE as false.
                String oldPath = PreferenceUtil.getString(RecordingSettingsFragment.this.getContext(), "PREF_RECORDING_PATH");
                boolean oldShowFile = PreferenceUtil.getBoolean(RecordingSettingsFragment.this.getContext(), "PREF_SHOW_SOUND_FILE", false);
                PreferenceUtil.putString(RecordingSettingsFragment.this.getContext(), "PREF_RECORDING_PATH", path);
                // Passing true makes a hidden target folder show the hidden-folder message as well
                // as disabling the sound file switch.
                RecordingSettingsFragment.this.updatePathState(file, true);
                RecordingSettingsFragment.this.moveRecordingFiles(oldPath, path, oldShowFile);
            }
        }
    };
    /**
     * Filled on the UI thread by moveRecordingFiles and then iterated by the background task. A
     * new move clears it, so it only ever holds the files found by the latest move.
     */
    public List<File> recordingFiles = new ArrayList<>();

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 0) {
            seekBar.setProgress(1);
            progress = 1;
        }
        TextView textView = this.durationText;
        StringBuilder sb = new StringBuilder();
        sb.append(progress);
        sb.append(" ");
        sb.append(progress == 1 ? getResources().getString(R.string.min) : getResources().getString(R.string.mins));
        textView.setText(sb.toString());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is stored only when the finger lifts, so the intermediate positions of a drag
        // are never saved. With max 60 and the clamp to 1, a stored value from a drag lies between
        // 1 and 60.
        PreferenceUtil.putInt(getContext(), "PREF_RECORD_DURATION", seekBar.getProgress());
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner position is stored as a raw index, and onViewCreated feeds it back to
        // setSelection.
        if (adapterView.getId() == this.audioSourceSpinner.getId()) {
            PreferenceUtil.putInt(getContext(), "PREF_AUDIO_SOURCE", position);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == this.showNotificationSwitch.getId()) {
            PreferenceUtil.putBoolean(getContext(), "PREF_NOTIFICATION", isChecked);
        } else if (compoundButton.getId() == this.passwordSwitch.getId()) {
            if (isChecked) {
                AnalyticsKt.logEventWithParams(getContext(),"Setting_Page_Password_Protection_switch","SettingPagePasswordProtectionSelected","AN_Password_Protection_Switch_Enable");
                // A host that shows ads cannot turn on password protection. The listener is
                // detached while the switch is reverted, because otherwise the revert would run
                // the else branch and clear the saved password.
                if (hostShouldShowAds()) {
                    showUpgradeDialog();
                    this.passwordSwitch.setOnCheckedChangeListener(null);
                    this.passwordSwitch.setChecked(false);
                    this.passwordSwitch.setOnCheckedChangeListener(this);
                    return;
                }
                if (TextUtils.isEmpty(PreferenceUtil.getString(getContext(), "PREF_SAVE_PASSWORD", ""))) {
                    // No password is saved yet. The listener is still attached, so this uncheck
                    // runs the else branch: it logs the disable event, hides the change button and
                    // stores an empty password. The activity then asks for a password, and
                    // onResume checks the switch again once one exists.
                    this.passwordSwitch.setChecked(false);
                    startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                    showHostInterstitial();
                    PreferenceUtil.putBoolean(getContext(), "PREF_SHOW_PASSWORD", false);
                    return;
                }
                // A password is already stored, so enabling the switch only reveals the change
                // button and records that protection is on.
                this.changePasswordButton.setVisibility(View.VISIBLE);
                PreferenceUtil.putBoolean(getContext(), "PREF_SHOW_PASSWORD", true);
            } else {
                AnalyticsKt.logEventWithParams(getContext(),"Setting_Page_Password_Protection_switch","SettingPagePasswordProtectionDisable","AN_Password_Protection_Switch_Disable");
                PreferenceUtil.putBoolean(getContext(), "PREF_SHOW_PASSWORD", false);
                this.changePasswordButton.setVisibility(View.GONE);
                // Turning protection off also erases the stored password, so turning it on again
                // goes through ChangePasswordActivity.
                PreferenceUtil.saveString(getContext(), "PREF_SAVE_PASSWORD", "");
            }
        } else if (compoundButton.getId() == this.callRecordSwitch.getId()) {
            if (isChecked) {
                AnalyticsKt.logEventWithParams(getContext(),"Setting_Page_Call_Recording","CallRecordingOn","AN_CallRecordingSwitch_On");
            } else {
                AnalyticsKt.logEventWithParams(getContext(),"Setting_Page_Call_Recording","CallRecordingOff","AN_CallRecordingSwitch_Off");
            }
            PreferenceUtil.putBoolean(getContext(), "PREF_RECORD_CALLS", isChecked);
        } else if (compoundButton.getId() == this.noCallLimitSwitch.getId()) {
            if (isChecked) {
                AnalyticsKt.logEventWithParams(getContext(),"Setting_Page_NO_Limit","NoLimitOn","AN_NOLimitSwitch_ON");
            } else {
                AnalyticsKt.logEventWithParams(getContext(),"Setting_Page_NO_Limit","NoLimitOff","AN_NoLimitSwitch_Off");
            }
            PreferenceUtil.putBoolean(getContext(), "PREF_NO_CALL_LIMIT", isChecked);
            // When there is no time limit the duration bar is greyed out. It is enabled again as
            // soon as the limit comes back.
            this.durationSeekBar.setEnabled(!isChecked);
        } else if (compoundButton.getId() == this.volumeSwitch.getId()) {
            PreferenceUtil.putBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", isChecked);
        } else if (compoundButton.getId() == this.incomingToastSwitch.getId()) {
            PreferenceUtil.putBoolean(getContext(), "PREF_SHOW_INCOMING_TOAST", isChecked);
        } else if (compoundButton.getId() == this.outgoingToastSwitch.getId()) {
            PreferenceUtil.putBoolean(getContext(), "PREF_SHOW_OUTGOING_TOAST", isChecked);
        } else if (compoundButton.getId() == this.soundFileSwitch.getId()) {
            PreferenceUtil.putBoolean(getContext(), "PREF_SHOW_SOUND_FILE", isChecked);
            // The value is read back right after it is written, so showFile equals isChecked. For
            // example, true renames ".Recordings" to "Recordings" under the stored path.
            boolean showFile = PreferenceUtil.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false);
            String path = PreferenceUtil.getString(getContext(), "PREF_RECORDING_PATH");
            // Toggle the recordings folder between hidden (dot-prefixed) and visible
            String fromName = (showFile ? "." : "") + "Recordings";
            String toName = (!showFile ? "." : "") + "Recordings";
            File from = new File(path + File.separator + fromName);
            File to = new File(path + File.separator + toName);
            // If the rename fails, for example because the source folder does not exist, nothing
            // is refreshed. The list-refresh broadcast below is still sent.
            if (from.renameTo(to)) {
                FileUtils.refreshFiles(getContext(), to.list());
            }
            // This is the same "custom-event-name" broadcast with listRefresh true that the move
            // task sends when it finishes.
            Intent bc = new Intent("custom-event-name");
            bc.putExtra("listRefresh", true);
            LocalBroadcastManager.getInstance(getLifecycleActivity()).sendBroadcast(bc);
        } else if (compoundButton.getId() == this.recordAllRadio.getId()) {
            // The interstitial is requested on every state change of this radio, whether it is
            // checked or unchecked.
            showHostInterstitial();
            if (isChecked) {
                // Contact mode ids stored here: 0 records all calls, 1 records only selected
                // contacts, 2 records all but the ignored contacts.
                PreferenceUtil.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
                // These radios sit in separate layouts, so the other two are unchecked by hand.
                // Each of those calls re-enters this method with isChecked false, which only calls
                // showHostInterstitial.
                this.recordSelectedRadio.setChecked(false);
                this.recordNonSelectedRadio.setChecked(false);
                this.recordingDescText.setText(getString(R.string.call_recording_msg));
            }
        } else if (compoundButton.getId() == this.recordSelectedRadio.getId()) {
            showHostInterstitial();
            if (isChecked) {
                this.recordingDescText.setText(getString(R.string.selected_recording_new));
                PreferenceUtil.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 1);
                this.recordAllRadio.setChecked(false);
                this.recordNonSelectedRadio.setChecked(false);
            }
        } else if (compoundButton.getId() == this.recordNonSelectedRadio.getId()) {
            showHostInterstitial();
            if (isChecked) {
                // Unlike the other two modes, this one leaves recordingDescText showing whatever
                // text it already had.
                PreferenceUtil.putInt(getContext(), "PREF_CONTACT_RECORD_ID", 2);
                this.recordAllRadio.setChecked(false);
                this.recordSelectedRadio.setChecked(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up here, and stored values are restored before listeners are attached,
        // so the restore does not write preferences or log events.
        super.onViewCreated(view, savedInstanceState);
        this.backHistoryLayout = view.findViewById(R.id.back_history_layout);
        this.changePasswordButton = view.findViewById(R.id.btn_change_password);
        this.upgradeNowButton = view.findViewById(R.id.btn_upgrade_now);
        this.hideIconLayout = view.findViewById(R.id.rl_hide_icon);
        this.premiumLayout = view.findViewById(R.id.cv_premium_layout);
        // The premium card is only ever made visible here. Otherwise it keeps the visibility set
        // in the layout.
        if (hostShouldShowAds()) {
            this.premiumLayout.setVisibility(View.VISIBLE);
        }
        // The hide-icon row is removed on every release newer than KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.hideIconLayout.setVisibility(View.GONE);
        }
        this.rootView = view;
        this.callerIdButton = view.findViewById(R.id.btn_caller_id);
        this.backupButton = view.findViewById(R.id.btn_backup_id);
        this.showNotificationSwitch = view.findViewById(R.id.sw_shownotification);
        this.passwordSwitch = view.findViewById(R.id.sw_password);
        this.callRecordSwitch = view.findViewById(R.id.sw_callrecord);
        this.noCallLimitSwitch = view.findViewById(R.id.sw_no_call_limit);
        this.incomingToastSwitch = view.findViewById(R.id.sw_incoming);
        this.outgoingToastSwitch = view.findViewById(R.id.sw_outgoing);
        this.soundFileSwitch = view.findViewById(R.id.sw_show_sound_file);
        this.volumeSwitch = view.findViewById(R.id.sw_volume);
        this.audioSourceSpinner = view.findViewById(R.id.sp_audio_source);
        this.audioFormatButton = view.findViewById(R.id.sp_audio_format);
        this.callDeleteButton = view.findViewById(R.id.sp_call_delete);
        this.durationSeekBar = view.findViewById(R.id.sb_max_value);
        this.durationText = view.findViewById(R.id.tv_record_durcation);
        this.recordingPathText = view.findViewById(R.id.tv_recording_path);
        this.hiddenFileText = view.findViewById(R.id.tv_hidden_file);
        this.selectedContactsText = view.findViewById(R.id.tv_selected);
        this.ignoredContactsText = view.findViewById(R.id.tv_non_selected);
        this.recordingDescText = view.findViewById(R.id.tv_recording_desc);
        this.recordingPathText.setText(PreferenceUtil.getString(getContext(), "PREF_RECORDING_PATH"));
        this.recordingPathLayout = view.findViewById(R.id.ll_recording_path);
        this.recordAllLayout = view.findViewById(R.id.ll_record_all);
        this.recordSelectedLayout = view.findViewById(R.id.ll_record_selected);
        this.recordNonSelectedLayout = view.findViewById(R.id.ll_record_non_selected);
        this.recordAllRadio = view.findViewById(R.id.rbtn_record_all);
        this.recordSelectedRadio = view.findViewById(R.id.rbtn_record_selected);
        this.recordNonSelectedRadio = view.findViewById(R.id.rbtn_record_non_selected);
        CardView ivCallSetting = view.findViewById(R.id.iv_call_setting);
        // The call setting card is hidden from Android P onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ivCallSetting.setVisibility(View.GONE);
        }
        // Without stored text, the label shows "0 " plus the selected-contacts message, and the
        // same holds for the ignored label below.
        String selected = PreferenceUtil.getString(getContext(), "PREF_SELECTED_CONTACT_TXT", "0 " + getResources().getString(R.string.selected_contacts_msg));
        this.selectedContactsText.setText(selected);
        String ignored = PreferenceUtil.getString(getContext(), "PREF_IGNORED_CONTACT_TXT", "0 " + getResources().getString(R.string.ignore_contacts_msg));
        this.ignoredContactsText.setText(ignored);
        // The listener is detached so that setMax and setProgress do not call onProgressChanged.
        // As a result, a stored 0 would be shown as "0 mins" and is not clamped to 1 here.
        this.durationSeekBar.setOnSeekBarChangeListener(null);
        // The bar covers up to 60 minutes. When nothing is stored, the default is 30.
        this.durationSeekBar.setMax(60);
        int duration = PreferenceUtil.getInt(getContext(), "PREF_RECORD_DURATION", 30);
        TextView textView = this.durationText;
        StringBuilder sb = new StringBuilder();
        sb.append(duration);
        sb.append(" ");
        sb.append(duration == 1 ? getResources().getString(R.string.min) : getResources().getString(R.string.mins));
        textView.setText(sb.toString());
        this.durationSeekBar.setProgress(duration);
        this.durationSeekBar.setOnSeekBarChangeListener(this);
        // The listener is detached so setSelection does not write the stored position straight
        // back. It is attached again after the switches are restored.
        this.audioSourceSpinner.setOnItemSelectedListener(null);
        // Both buttons open a single-choice dialog. Each keeps its current index in its view tag,
        // which showSelectDialog reads to preselect the item.
        this.audioFormatButton.setOnClickListener(v -> showSelectDialog((Button) v, "Select Audio Format", R.array.audio_format_options));
        this.callDeleteButton.setOnClickListener(v -> showSelectDialog((Button) v, "Select Auto Call Delete", R.array.call_delete_options));
        // Detach listeners while restoring saved state so no change events fire
        this.showNotificationSwitch.setOnCheckedChangeListener(null);
        this.passwordSwitch.setOnCheckedChangeListener(null);
        this.callRecordSwitch.setOnCheckedChangeListener(null);
        this.incomingToastSwitch.setOnCheckedChangeListener(null);
        this.outgoingToastSwitch.setOnCheckedChangeListener(null);
        this.soundFileSwitch.setOnCheckedChangeListener(null);
        // These two switches get the listener before they are restored. When restoring changes
        // their state, onCheckedChanged runs: it stores the same value again, and for the no-limit
        // switch it also logs its event and sets whether the duration bar is enabled.
        this.noCallLimitSwitch.setOnCheckedChangeListener(this);
        this.volumeSwitch.setOnCheckedChangeListener(this);
        this.audioSourceSpinner.setSelection(PreferenceUtil.getInt(getContext(), "PREF_AUDIO_SOURCE", 0));
        int audioFormatIndex = PreferenceUtil.getInt(getContext(), "PREF_AUDIO_FORMAT", 0);
        // Auto-delete defaults to index 4 and audio format to index 0. A stored index must lie
        // within its string array, or the lookups below throw.
        int callDeleteIndex = PreferenceUtil.getInt(getContext(), "PREF_RECORD_DELETE", 4);
        this.audioFormatButton.setTag(audioFormatIndex);
        this.callDeleteButton.setTag(callDeleteIndex);
        this.callDeleteButton.setText(getResources().getStringArray(R.array.call_delete_options)[callDeleteIndex]);
        this.audioFormatButton.setText(getResources().getStringArray(R.array.audio_format_options)[audioFormatIndex]);
        // The password switch is not restored here. onResume checks it based on whether a password
        // is saved.
        this.showNotificationSwitch.setChecked(PreferenceUtil.getBoolean(getContext(), "PREF_NOTIFICATION", true));
        this.callRecordSwitch.setChecked(PreferenceUtil.getBoolean(getContext(), "PREF_RECORD_CALLS", true));
        this.noCallLimitSwitch.setChecked(PreferenceUtil.getBoolean(getContext(), "PREF_NO_CALL_LIMIT", true));
        this.volumeSwitch.setChecked(PreferenceUtil.getBoolean(getContext(), "PREF_INCREASE_CALL_VOLUME", true));
        this.incomingToastSwitch.setChecked(PreferenceUtil.getBoolean(getContext(), "PREF_SHOW_INCOMING_TOAST", true));
        this.outgoingToastSwitch.setChecked(PreferenceUtil.getBoolean(getContext(), "PREF_SHOW_OUTGOING_TOAST", false));
        this.soundFileSwitch.setChecked(PreferenceUtil.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false));
        this.audioSourceSpinner.setOnItemSelectedListener(this);
        // From here on, user changes reach onCheckedChanged and onItemSelected.
        this.showNotificationSwitch.setOnCheckedChangeListener(this);
        this.passwordSwitch.setOnCheckedChangeListener(this);
        this.callRecordSwitch.setOnCheckedChangeListener(this);
        this.incomingToastSwitch.setOnCheckedChangeListener(this);
        this.outgoingToastSwitch.setOnCheckedChangeListener(this);
        this.soundFileSwitch.setOnCheckedChangeListener(this);
        this.recordAllRadio.setOnCheckedChangeListener(this);
        this.recordSelectedRadio.setOnCheckedChangeListener(this);
        this.recordNonSelectedRadio.setOnCheckedChangeListener(this);
        // The radio listeners are already attached, so each setChecked below runs
        // onCheckedChanged, which calls showHostInterstitial and stores the same id again. The
        // analytics event is logged every time the view is created, and an id outside 0 to 2
        // leaves no radio checked.
        int id = PreferenceUtil.getInt(getContext(), "PREF_CONTACT_RECORD_ID", 0);
        if (id == 0) {
            AnalyticsKt.logEventWithParams(getLifecycleActivity(),"Setting_Page_Contact_To_Record","RecordAllCall","AN_Select_Record_All_Calls");
            this.recordAllRadio.setChecked(true);
            this.recordSelectedRadio.setChecked(false);
            this.recordNonSelectedRadio.setChecked(false);
            this.recordingDescText.setText(getString(R.string.call_recording_msg));
        }
        if (id == 1) {
            AnalyticsKt.logEventWithParams(getLifecycleActivity(), "Setting_Page_Contact_To_Record", "RecordOnlySelectedContact", "AN_Record_Only_Selected_Contact");
            this.recordSelectedRadio.setChecked(true);
            this.recordAllRadio.setChecked(false);
            this.recordNonSelectedRadio.setChecked(false);
            this.recordingDescText.setText(getString(R.string.selected_recording_new));
        }
        if (id == 2) {
            AnalyticsKt.logEventWithParams(getLifecycleActivity(),"Setting_Page_Contact_To_Record","IngoreContacts","AN_Select_Ignore_Contact");
            this.recordNonSelectedRadio.setChecked(true);
            this.recordSelectedRadio.setChecked(false);
            this.recordAllRadio.setChecked(false);
        }
        // The caller-id button logs an event, reapplies the caller-id row visibility to the root
        // view and then calls Calldorado.d with the activity.
        this.callerIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsKt.logEventWithParams(getContext(), "Setting_Page_Manage_Caller_Id", "ManageCallerIdSettingPage", "AN_SettingPage_Manage_Caller_Id");
                RecordingSettingsFragment.this.updateCallerIdVisibility(RecordingSettingsFragment.this.rootView);
                Calldorado.d(RecordingSettingsFragment.this.getLifecycleActivity());
            }
        });
        this.changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordingSettingsFragment.this.startActivity(new Intent(RecordingSettingsFragment.this.getContext(), ChangePasswordActivity.class));
            }
        });
        this.upgradeNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordingSettingsFragment.this.loadHostAd();
            }
        });
        this.recordingPathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordingSettingsFragment.this.startActivity(new Intent(RecordingSettingsFragment.this.getContext(), SelectFolderActivity.class));
            }
        });
        // The initial path check passes false, so a hidden folder disables the sound file switch
        // without showing a message.
        File path = new File(PreferenceUtil.getString(getContext(), "PREF_RECORDING_PATH"));
        updatePathState(path, false);
        this.recordSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordingSettingsFragment.this.startActivity(new Intent(RecordingSettingsFragment.this.getContext(), SelectedContactActivity.class));
            }
        });
        this.recordNonSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordingSettingsFragment.this.startActivity(new Intent(RecordingSettingsFragment.this.getContext(), SelectedContactActivity.class).putExtra("isIgnored", true));
            }
        });
        // Both the back-history card and the backup button open the same backup screen, each with
        // fromNotification false.
        this.backHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordingSettingsFragment.this.openBackupScreen(false);
            }
        });
        this.backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordingSettingsFragment.this.openBackupScreen(false);
            }
        });
        // The incoming and outgoing toast rows are removed when FileUtils reports that toast
        // options should be hidden for this activity.
        if (FileUtils.shouldHideToastOptions(getLifecycleActivity())) {
            view.findViewById(R.id.rl_incoming).setVisibility(View.GONE);
            view.findViewById(R.id.rl_outgoing).setVisibility(View.GONE);
        }
        updateCallerIdVisibility(view);
        Bundle args = getArguments();
        // Bundle.getInt returns 0 for a missing key, so arguments that lack "section_number" also
        // set up the banner. Null arguments do not.
        if (args != null && args.getInt("section_number") == 0) {
            setupBanner();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SELECT_PATH");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getLifecycleActivity());
        broadcastManager.registerReceiver(this.recordingPathReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings_new, container, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check skips the sync when onViewCreated has not yet assigned the switch.
        if (this.passwordSwitch != null) {
            String password = PreferenceUtil.getString(getContext(), "PREF_SAVE_PASSWORD", "");
            boolean hasPassword = false;
            if (!TextUtils.isEmpty(password)) {
                hasPassword = true;
            }
            this.passwordSwitch.setChecked(hasPassword);
        }
        // The flag is cleared before the labels are reloaded, and each label falls back to the
        // same "0 " default used in onViewCreated.
        if (needsRefresh) {
            needsRefresh = false;
            if (this.selectedContactsText != null) {
                this.selectedContactsText.setText(PreferenceUtil.getString(getContext(), "PREF_SELECTED_CONTACT_TXT", "0 " + getResources().getString(R.string.selected_contacts_msg)));
            }
            if (this.ignoredContactsText != null) {
                this.ignoredContactsText.setText(PreferenceUtil.getString(getContext(), "PREF_IGNORED_CONTACT_TXT", "0 " + getResources().getString(R.string.ignore_contacts_msg)));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same receiver object that onCreate registered is unregistered here.
        LocalBroadcastManager.getInstance(getLifecycleActivity()).unregisterReceiver(this.recordingPathReceiver);
    }

    /**
     * Caller-id mode "5" hides the caller-id row, "6" shows it, and any other value leaves it as
     * it is. Any exception is swallowed, including one from a null mode or a view that has no such
     * row.
     */
    public void updateCallerIdVisibility(View view) {
        try {
            if (AppUtils.callerIdMode.equals("5")) {
                view.findViewById(R.id.callerid_layout).setVisibility(View.GONE);
            }
            if (AppUtils.callerIdMode.equals("6")) {
                view.findViewById(R.id.callerid_layout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    // Moves existing recordings from the old recording path to the new one in the background
    public final void moveRecordingFiles(String oldRecordPath, final String newRecordPath, boolean oldShowFile) {
        // The list is emptied first so that files found by an earlier move are not moved a second
        // time.
        this.recordingFiles.clear();
        // The target folder name follows the current PREF_SHOW_SOUND_FILE state: "Recordings" when
        // shown, ".Recordings" when hidden. This is the same folder the sound file switch renames.
        // The old folder keeps the name it had under oldShowFile.
        String folderName = (PreferenceUtil.getBoolean(getContext(), "PREF_SHOW_SOUND_FILE", false) ? "" : ".") + "Recordings";
        try {
            // listFiles returns null for a missing folder, and Arrays.asList then throws. Each
            // folder is read in a try of its own, so a missing one does not hide the other.
            this.recordingFiles.addAll(Arrays.asList(new File(oldRecordPath + File.separator + (oldShowFile ? "" : ".") + "Recordings").listFiles()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Recordings under " Audio Recorder", with its leading space, are gathered too. The
            // name is used exactly as written, both here and for the target folder.
            this.recordingFiles.addAll(Arrays.asList(new File(oldRecordPath + File.separator + " Audio Recorder").listFiles()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When neither folder yields a file, no dialog is shown, no task runs and no list-refresh
        // broadcast is sent.
        if (this.recordingFiles.size() > 0) {
            showMoveProgress(newRecordPath);
            AsyncTask<String, Integer, String> recordingFilesMove = new AsyncTask<String, Integer, String>() {
                @Override
                public String doInBackground(String... paths) {
                    if (RecordingSettingsFragment.this.recordingFiles.size() > 0) {
                        String newPath = paths[0];
                        // Both target folders lie under the new path.
                        // They are created before any file is moved into them.
                        String callTargetPath = newPath + File.separator + folderName;
                        String audioTargetPath = newPath + File.separator + " Audio Recorder";
                        new File(callTargetPath).mkdirs();
                        new File(audioTargetPath).mkdirs();
                        int fileCount = 0;
                        for (File recordFile : RecordingSettingsFragment.this.recordingFiles) {
                            File toFile = null;
                            // Files are sorted by tags in their names. The call tag is tested
                            // first, so a name with both tags goes to the call folder. A name with
                            // neither tag is counted but not moved.
                            if (recordFile.getName().contains(FileUtils.callFileTag)) {
                                toFile = new File(callTargetPath + File.separator + recordFile.getName());
                            } else if (recordFile.getName().contains(FileUtils.audioFileTag)) {
                                toFile = new File(audioTargetPath + File.separator + recordFile.getName());
                            }
                            // Fall back to copying when a plain rename is not possible
                            if (toFile != null && recordFile != null && !recordFile.renameTo(toFile)) {
                                FileUtils.copyFile(recordFile, toFile);
                            }
                            // The count rises for every file, including those without a tag, so
                            // the progress reaches the dialog's max, which showMoveProgress set to
                            // the list size.
                            fileCount++;
                            publishProgress(Integer.valueOf(fileCount));
                            try {
                                // The task pauses 10 ms per file. For example, 200 files add about
                                // 2 seconds to the move.
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(String string) {
                    super.onPostExecute(string);
                    try {
                        // The dialog is dismissed and the list-refresh broadcast sent inside a
                        // try, so a fragment that has lost its activity in the meantime does not
                        // crash here. Any exception is ignored.
                        RecordingSettingsFragment.this.progressDialog.dismiss();
                        Intent bc = new Intent("custom-event-name");
                        bc.putExtra("listRefresh", true);
                        LocalBroadcastManager.getInstance(RecordingSettingsFragment.this.getLifecycleActivity()).sendBroadcast(bc);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    if (RecordingSettingsFragment.this.progressDialog != null) {
                        // Each update moves the bar by exactly one, and the count passed in is not
                        // read.
                        RecordingSettingsFragment.this.progressDialog.incrementProgressBy(1);
                    }
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }
            };
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            String[] params = new String[1];
            params[0] = newRecordPath;
            // The new path reaches doInBackground as paths[0].
            recordingFilesMove.executeOnExecutor(executor, params);
        }
    }

    /**
     * The backup screen is chosen by passing the BACKUP drawer item's enum name as "type", and
     * "NOTI" carries the fromNotification flag.
     */
    public final void openBackupScreen(boolean fromNotification) {
        Intent intent = new Intent(getContext(), ShowFragmentToolsActivity.class);
        intent.putExtra("type", DrawerItem.BACKUP.name());
        intent.putExtra("NOTI", fromNotification);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it stays up until
     * onPostExecute dismisses it. The path is used only in the message.
     */
    public void showMoveProgress(String newRecordingPath) {
        int size = this.recordingFiles.size();
        if (size > 0) {
            this.progressDialog = new ProgressDialog(getLifecycleActivity());
            this.progressDialog.setTitle(null);
            this.progressDialog.setMessage(getResources().getString(R.string.moving) + " " + newRecordingPath);
            // The horizontal bar shows progress as moved files out of the total.
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setProgress(0);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            // Max equals the file count, and doInBackground publishes one update per file, so the
            // bar ends full.
            this.progressDialog.setMax(size);
            this.progressDialog.show();
        }
    }

    /**
     * On Android, File.isHidden is true when the name starts with a dot. For a hidden folder, the
     * sound file switch is disabled and unchecked, because the folder already hides its contents.
     * Since the listener is attached, that uncheck runs the sound file branch of onCheckedChanged
     * when it changes state.
     */
    public final void updatePathState(File path, boolean showMsg) {
        if (path.isHidden()) {
            this.soundFileSwitch.setEnabled(false);
            this.soundFileSwitch.setChecked(false);
            this.hiddenFileText.setVisibility(View.VISIBLE);
            if (showMsg) {
                FileUtils.showMessage(this.recordingPathText, getResources().getString(R.string.hidden_folder));
                return;
            }
            return;
        }
        // A visible folder re-enables the switch and hides the notice, and the switch keeps its
        // current checked state.
        this.soundFileSwitch.setEnabled(true);
        this.hiddenFileText.setVisibility(View.GONE);
    }

    /**
     * The button's tag must hold an Integer index, which onViewCreated sets. Choosing an item
     * closes the dialog, updates the tag and label, and stores the index under the key that
     * matches the button. For example, picking item 2 in the delete dialog stores
     * PREF_RECORD_DELETE as 2.
     */
    public final void showSelectDialog(final Button button, String dialogTitle, int resArray) {
        int selectedItem = ((Integer) button.getTag()).intValue();
        FragmentActivity activity = getLifecycleActivity();
        final String[] items = getResources().getStringArray(resArray);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.recording_select_dialog_singlechoice, items);
        new AlertDialog.Builder(activity).setTitle(dialogTitle).setSingleChoiceItems(adapter, selectedItem, (dialog, index) -> {
            dialog.cancel();
            button.setTag((index));
            button.setText(items[index]);
            System.out.println("SettingsFragmentNew.showSelectDialog "+items[index]);
            if (button.getId() == RecordingSettingsFragment.this.callDeleteButton.getId()) {
                PreferenceUtil.putInt(RecordingSettingsFragment.this.getContext(), "PREF_RECORD_DELETE", index);
            } else if (button.getId() == RecordingSettingsFragment.this.audioFormatButton.getId()) {
                PreferenceUtil.putInt(RecordingSettingsFragment.this.getContext(), "PREF_AUDIO_FORMAT", index);
            }
        }).setView(getHostNativeView()).create().show();
    }

    /**
     * The prompt has only a positive button, which calls loadHostAd. Dismissing it any other way
     * does nothing more, and the caller has already turned the password switch off.
     */
    public final void showUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(R.string.upgrade_msg);
        builder.setPositiveButton(R.string.download_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecordingSettingsFragment.this.loadHostAd();
            }
        });
        builder.create().show();
    }

    /**
     * Only called from onViewCreated, so getView returns the view that was just created. When the
     * host shows ads, the top container is cleared and filled with the host native view, the
     * remove-ads text is wired to loadHostAd, and the other two ad containers are emptied.
     */
    public void setupBanner() {
        if (hostShouldShowAds()) {
            View view = getView();
            this.bannerTopLayout = view.findViewById(R.id.bannertop);
            LinearLayout bannerNativeAds2 = view.findViewById(R.id.bannernativeads2);
            LinearLayout bannerNativeAds3 = view.findViewById(R.id.bannernativeads3);
            TextView removeAds = view.findViewById(R.id.new_action_removeads);
            this.bannerTopLayout.setVisibility(View.VISIBLE);
            try {
                this.bannerTopLayout.removeAllViews();
            } catch (Exception e) {
            }
            this.bannerTopLayout.addView(getHostNativeView());
            removeAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordingSettingsFragment.this.loadHostAd();
                }
            });
            bannerNativeAds2.removeAllViews();
            bannerNativeAds3.removeAllViews();
        }
    }
}
