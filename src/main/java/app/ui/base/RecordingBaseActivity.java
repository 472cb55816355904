/*
 * Adds a chain of startup prompts on top of the Drive backup activity. onCreate shows the
 * call-record prompt. Dismissing that dialog runs showRatePrompt, and the rate step either shows
 * its own dialog, whose dismissal runs showPasswordPrompt, or goes straight to showPasswordPrompt.
 * If the call-record dialog never appears, the chain stops there. Preference counters make the
 * rate dialog appear on every 7th pass and the password dialog on every 10th. The class also runs
 * the language dialog and passes sign-in changes to the optional presenter.
 */
package app.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.drive.DriveBackupActivity;
import app.ui.fragments.MoreFragment;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.ChangePasswordActivity;
import com.calldorado.Calldorado;

import app.recorder.main.adapter.LanguageAdapter;
import app.recorder.main.listener.ActivityCallbacks;
import app.callrecorder.common.utils.FileUtils;
import app.recording.common.utils.PreferenceUtil;
import app.utils.RecordingsLoader;

import engine.app.ads.RateDialog;

/**
 * Base activity that adds the call-record, rate and password prompts.
 */

public abstract class RecordingBaseActivity extends DriveBackupActivity implements ActivityCallbacks {

    /**
     * Limits the call-record prompt to one showing per activity instance, even if
     * showCallRecordPrompt is called again.
     */
    public boolean promptShown = false;
    /**
     * Makes onResume check the open-settings extra only once, so later resumes do not reopen
     * settings.
     */
    public boolean firstResume = true;
    /**
     * May be null. Every use is guarded, so sign-in updates before it is set are dropped.
     */
    public MoreFragment presenter;

    public static void onRateDialogDismissed(RecordingBaseActivity recordingBaseActivity) {
        recordingBaseActivity.showPasswordPrompt();
    }

    public static void onCallRecordDialogDismissed(RecordingBaseActivity recordingBaseActivity) {
        recordingBaseActivity.showRatePrompt();
    }

    /**
     * Shows a dialog only when call recording is off and "don't show again" has not been ticked.
     * Enable turns recording on and calls onRecordEnabled. Any dismissal continues the chain with
     * the rate prompt.
     */
    public final void showCallRecordPrompt() {

        if (promptShown) {
            return;
        }


        promptShown = true;

        Boolean enableRec = PreferenceUtil.getBoolean(this,
                "PREF_RECORD_CALLS", true);
        Boolean enableRecDontAgain = PreferenceUtil.getBoolean(this,
                "PREF_RECORD_CALLS_DONT", false);

        if (!enableRec && !enableRecDontAgain) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.doalog_msg_call_record_disable));

            // When press yes from the dialog
            builder.setPositiveButton(R.string.enable,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PreferenceUtil.setBoolean(RecordingBaseActivity.this, "PREF_RECORD_CALLS", true);
                            onRecordEnabled();


                        }
                    });


            // When press no from the dialog
            builder.setNegativeButton(R.string.cancel, null);

            builder.setView(getLayoutInflater().inflate(R.layout.view_dont_show_check_box, null));


            final AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    onCallRecordDialogDismissed(RecordingBaseActivity.this);

                }
            });

            dialog.show();
            // Looked up after show(), once the dialog's content views exist. Ticking the box
            // stores the preference at once, even if the dialog is then cancelled.
            CheckBox dontShowAgainCb = dialog.findViewById(R.id.cv_dont_shoe_again);


            dontShowAgainCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    PreferenceUtil.setBoolean(RecordingBaseActivity.this, "PREF_RECORD_CALLS_DONT", isChecked);


                }
            });
        }


    }

    public abstract void onRecordEnabled();


    /**
     * Skipped when ads should show, meaning the user is not ad-free, or when a password is already
     * on. Otherwise it counts calls. A stored count of 9 becomes 10, which resets the counter to 0
     * and shows the dialog. "Enable now" opens ChangePasswordActivity.
     */
    public final void showPasswordPrompt() {
        if (shouldShowAds()) {
            return;
        }

        if (PreferenceUtil.getBoolean(this, "PREF_SHOW_PASSWORD", false)) {
            return;
        }

        int count = PreferenceUtil.getInt(this, "PREF_PASSWORD_COUNT", 0) + 1;

        PreferenceUtil.setInt(this, "PREF_PASSWORD_COUNT", count);

        if (count >= 10) {

            String alertMsg = getString(R.string.enable_password);
            PreferenceUtil.setInt(this, "PREF_PASSWORD_COUNT", 0);


            new AlertDialog.Builder(this)
                    .setTitle(alertMsg)
                    .setIcon(R.drawable.icon_100)
                    .setMessage(getString(R.string.password_enable_msg))
                    .setPositiveButton(getString(R.string.enable) + " " + getString(R.string.now), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();

                            startActivity(new Intent(RecordingBaseActivity.this, ChangePasswordActivity.class));
                        }
                    }).setNeutralButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
                    .show();
        }
    }

    /**
     * Every call increments the stored counter. A stored 6 becomes 7, which resets it to 0 and
     * shows the rate dialog. Any other value goes straight to the password prompt. Closing the
     * rate dialog by any button runs the password prompt through onRateDialogDismissed, so the
     * chain does not stop there.
     */
    public final void showRatePrompt() {


        int count = PreferenceUtil.getInt(this, "PREF_RATE_US_COUNT", 0) + 1;

        PreferenceUtil.setInt(this, "PREF_RATE_US_COUNT", count);

        if (count >= 7) {

            String appName = getString(R.string.app_name);


            PreferenceUtil.setInt(this, "PREF_RATE_US_COUNT", 0);


            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.rate) + " " + appName);


            builder.setPositiveButton(getString(R.string.rate) + " " + getString(R.string.now), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    new RateDialog().rateApp(true, RecordingBaseActivity.this);

                }
            }).setNeutralButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.setIcon(R.drawable.icon_100);
            builder.setMessage(getString(R.string.rate_msg_1) + " " + appName + ", " + getString(R.string.rate_msg_2));

            final AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    onRateDialogDismissed(RecordingBaseActivity.this);

                }
            });

            dialog.show();
        } else {
            showPasswordPrompt();
        }
    }

    /**
     * The stored position, 0 if none, marks the current choice in LanguageAdapter. Picking a row
     * saves it, applies that language and calls FileUtils.onLanguageChanged.
     */
    public final void showLanguageDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        int selectedPosition = PreferenceUtil.getInt(context, "PREF_LANGUAGE_POSTION", 0);

        LanguageAdapter languages = new LanguageAdapter(context, selectedPosition);

        builder.setAdapter(languages, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                PreferenceUtil.setInt(context, "PREF_LANGUAGE_POSTION", position);

                FileUtils.applyLanguage(context, position);
                FileUtils.onLanguageChanged(context);
            }
        });


        View view = LayoutInflater.from(context).inflate(R.layout.view_list_title, null);


        final TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.select_language));

        builder.setCustomTitle(view);
        builder.create().show();
    }

    /**
     * Passes email first and userName second to showLoginInfo. Closes the progress dialog whether
     * or not a presenter is attached.
     */
    public void updatePresenter(String userName, String email) {
        if (presenter != null)
            presenter.showLoginInfo(email, userName);
        dismissProgressDialog();
    }

    @Override
    public void onRefreshRequested() {
        refresh();
    }

    @Override
    public void onLanguageClick() {
        showLanguageDialog(this);

    }

    /**
     * super.onBackPressed is not called here. Back handling is left to AdManager, after
     * onActivityAttached runs with this activity.
     */
    @Override
    public void onBackPressed() {
        onActivityAttached(this);

        getAdManager().onBackPressed(this);
    }

    /**
     * Runs after BaseActivity.onCreate, so the language, AdManager and fromCallDorado are already
     * set when the overlay and prompt chain start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOverlay();
        showCallRecordPrompt();
    }


    /**
     * Clears the shared RecordingsLoader instance when this activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RecordingsLoader.getInstance().clear();
    }

    /**
     * Settings open automatically only on the first resume, and only for launches flagged from
     * Calldorado that carry PARAM_OPEN_SETTING.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;
            if (isFromCallDorado() && getIntent().hasExtra("PARAM_OPEN_SETTING")) {
                openSettings();
            }
        }
    }


    /**
     * Updates the base class first, then the presenter's profile image when one is attached.
     */
    @Override
    public void setAvatar(Bitmap bitmap) {
        super.setAvatar(bitmap);

        if (presenter != null)
            presenter.setProfileImage(bitmap);
    }

    @Override
    public void onRefreshUi() {
        clearSignedIn();
    }

    /**
     * Clears the sign-in state in the base class, then shows the logged-out view on the presenter
     * if there is one.
     */
    @Override
    public void clearSignedIn() {
        super.clearSignedIn();
        if (presenter != null)
            presenter.showLoggedOut();
    }

    /**
     * Passes Calldorado.i a callback that, when invoked, calls Calldorado.p with this activity.
     */
    public final void initOverlay() {
        Calldorado.i(this, new Calldorado.OverlayCallback() {
            @Override
            public void a(boolean b) {
                Calldorado.p(RecordingBaseActivity.this);
            }
        });
    }
}
