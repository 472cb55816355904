/*
 * Runs a permission screen that tracks four runtime-permission groups, the overlay grant and an
 * accessibility service in boolean flags mirrored onto checkboxes, and hands off to the next
 * activity once the required set is in place. onCreate seeds the flags, onResume tops them up
 * through updatePermissionUi, and onRequestPermissionsResult sets them per request code. A refusal
 * shows a dialog that either asks again or opens the app's system settings page. From Android Q
 * on, the accessibility service must also be on, so proceedToApp opens accessibility settings and
 * onRestart checks the service when the user comes back. Navigation reads the launching intent's
 * extras to choose a click launch, a file or search launch, or the home screen, and swaps in a
 * password page when that preference is set.
 */
package com.app.autocallrecorder.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.services.MyAccessibilityService;
import com.app.engine.TransLaunchFullAdsActivity;
import com.calldorado.Calldorado;

import app.util.AppSingleton;
import app.ui.base.BaseActivity;
import app.callrecorder.common.utils.Logger;
import app.recording.common.utils.PreferenceUtil;
import app.analytics.AnalyticsKt;
import sdk.engine.launch.LaunchHelper;

import java.util.Objects;

/**
 * Acts as the click listener for every row and button it wires up; onClick dispatches on view id.
 */
public class PermissionActivityNew extends BaseActivity implements View.OnClickListener {
    public RelativeLayout otherLayout, mandatoryLayout;
    public Button skipButton, nextButton, grantPermissionButton, skipFirstButton;
    public CheckBox contactsCheckBox, phoneCheckBox, storageCheckBox, audioCheckBox, overlayCheckBox, accessibilityCheckBox;
    /**
     * Cached grant state that the click handlers and updatePermissionUi read instead of asking the
     * system each time. Only onCreate and the refusal branches set them false; updatePermissionUi
     * only raises them to true.
     */
    public boolean contactsGranted, phoneGranted, storageGranted, audioGranted, overlayGranted, accessibilityEnabled;
    public LaunchHelper launchHelper;
    /**
     * Set by openAccessibilitySettings and consumed once by checkAccessibilityOnReturn, so the
     * service check runs only on a return from the accessibility settings screen.
     */
    public boolean awaitingAccessibilityReturn = false;

    /**
     * The full set requested under code 103 and checked by hasAllPermissions. The last slot
     * depends on the OS level: FOREGROUND_SERVICE from P on, INTERNET below it, so the array
     * always holds ten entries.
     */
    public final String[] allPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.VIBRATE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Manifest.permission.FOREGROUND_SERVICE : Manifest.permission.INTERNET};

    /**
     * Requested under code 11. Only the first entry's result decides the outcome in
     * onRequestPermissionsResult.
     */
    public final String[] contactsPermissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * Requested under code 13. It also carries network-state, audio-settings and vibrate
     * permissions, and ACCESS_NETWORK_STATE is not in allPermissions. The last slot is written
     * with the opposite comparison to allPermissions but gives the same permission on each OS
     * level.
     */
    public final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.VIBRATE, Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? Manifest.permission.INTERNET : Manifest.permission.FOREGROUND_SERVICE};

    /**
     * Requested under code 10; grantResults[0] in the callback is READ_PHONE_STATE.
     */
    public final String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
    /**
     * Requested under code 12. The refusal dialog's rationale check looks at
     * WRITE_EXTERNAL_STORAGE.
     */
    public final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set when the grant button falls through to proceedToApp. The overlay callback clears it
     * whether or not overlay was granted.
     */
    public boolean grantRequested = false;
    /**
     * Set when slideOutAndProceed starts, and nothing here clears it. It stops later onResume
     * calls from running the slide again or hiding otherLayout.
     */
    public boolean animating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mendatory_permission);

        launchHelper = new LaunchHelper(this);
        otherLayout = findViewById(R.id.rl_other);
        mandatoryLayout = findViewById(R.id.rl_men_per);
        // The second panel starts hidden and is revealed only by slideOutAndProceed on Q and
        // above.
        otherLayout.setVisibility(View.GONE);
        skipButton = findViewById(R.id.btn_skip);
        skipFirstButton = findViewById(R.id.btn_skip_first);
        RelativeLayout phoneLayout = findViewById(R.id.ll_1);
        RelativeLayout contactsLayout = findViewById(R.id.ll_2);
        RelativeLayout overlayLayout = findViewById(R.id.ll_3);
        RelativeLayout storageLayout = findViewById(R.id.ll_5);
        RelativeLayout audioLayout = findViewById(R.id.ll_6);
        RelativeLayout accessibilityLayout = findViewById(R.id.ll_4);
        nextButton = findViewById(R.id.btn_next);
        grantPermissionButton = findViewById(R.id.btn_grant_per);
        // The label starts as the grant text. updatePermissionUi switches it to the proceed text
        // once every flag, overlay included, is true.
        nextButton.setText(getResources().getString(R.string.grant_permission));
        contactsCheckBox = findViewById(R.id.cb2);
        storageCheckBox = findViewById(R.id.cb3);
        phoneCheckBox = findViewById(R.id.cb1);
        audioCheckBox = findViewById(R.id.cb4);
        accessibilityCheckBox = findViewById(R.id.cb5);
        overlayCheckBox = findViewById(R.id.cb6);

        // Seed each group's flag from the base activity's check of its array, so rows already
        // granted start ticked.
        phoneGranted = hasPermissions(phonePermissions);
        audioGranted = hasPermissions(audioPermissions);
        storageGranted = hasPermissions(storagePermissions);
        contactsGranted = hasPermissions(contactsPermissions);
        // Overlay isn't in any permission array, so its flag is seeded from the library call with
        // the overlay settings action.
        overlayGranted = Calldorado.h(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

        // The accessibility checkbox isn't synced here; refreshAccessibilityState or
        // checkAccessibilityOnReturn sets it later.
        syncCheckBoxes();

        skipButton.setOnClickListener(this);
        skipFirstButton.setOnClickListener(this);

        // The accessibility row is shown only on Q and above, matching the Q checks in onClick and
        // proceedToApp that make accessibility a requirement there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            accessibilityLayout.setVisibility(View.VISIBLE);
        } else {
            accessibilityLayout.setVisibility(View.GONE);
        }

        phoneLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        overlayLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        accessibilityLayout.setOnClickListener(this);
        storageLayout.setOnClickListener(this);
        grantPermissionButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        checkAccessibilityOnReturn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the groups on each resume so grants made in the system settings page show up
        // on return.
        updatePermissionUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each row asks only for its own group, using codes 10 to 13. The three buttons work on
        // the full set or on the overlay and accessibility steps.
        switch(view.getId()) {
            default:
                break;
            case R.id.btn_info: {
                showInfoDialog(true);
                break;
            }
            case R.id.btn_info_overlay: {
                showInfoDialog(false);
                break;
            }
            case R.id.btn_grant_per: {
                // Both branches hand off, but their needs differ: Q and above needs accessibility
                // and overlay, older devices only overlay. For example, on Q with overlay true and
                // accessibility false the else branch runs, and proceedToApp opens accessibility
                // settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && accessibilityEnabled && overlayGranted) {
                    launchHelper.setLaunchReady(true);
                    navigateAfterLaunch(TransLaunchFullAdsActivity.class);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && overlayGranted) {
                    launchHelper.setLaunchReady(true);
                    navigateAfterLaunch(TransLaunchFullAdsActivity.class);
                } else {
                    grantRequested = true;
                    proceedToApp();
                }
                break;
            }
            case R.id.btn_skip: {
                // Needs the four runtime-permission flags but not overlay or accessibility.
                // Because it reads cached flags, a grant not yet picked up by onResume still shows
                // the toast.
                if(audioGranted && phoneGranted && storageGranted && contactsGranted)
                {
                    launchHelper.setLaunchReady(true);
                    navigateAfterLaunch(TransLaunchFullAdsActivity.class);
                }
                else
                    showToast("Please allow recording permission!!");
                break;
            }
            case R.id.btn_skip_first: {
                // With everything granted this skips the overlay step and slides on; otherwise it
                // asks for the full set, and the result comes back under 103.
                if(hasAllPermissions())
                    slideOutAndProceed();
                else
                    ActivityCompat.requestPermissions(this, allPermissions, 103);
                break;
            }
            case R.id.btn_next: {

                // Runtime permissions come first, then overlay. The skip-first button is revealed
                // before the overlay request so the user can continue without it.
                if (hasAllPermissions()) {
                    if(!overlayGranted) {
                        skipFirstButton.setVisibility(View.VISIBLE);
                        requestOverlayPermission();
                    } else {
                        slideOutAndProceed();
                    }
                } else {
                    ActivityCompat.requestPermissions(this, allPermissions, 103);
                }
                break;
            }
            case R.id.ll_1: {
                if (!phoneGranted) {
                    requestPermissionsCompat(phonePermissions, 10);
                }
                break;
            }
            case R.id.ll_6: {
                if (!audioGranted) {
                    requestPermissionsCompat(audioPermissions, 13);
                }
                break;
            }
            // Accessibility can't be requested by a runtime call, so the row opens the system
            // accessibility settings and relies on the return check.
            case R.id.ll_4: {
                if(!accessibilityEnabled) {
                    openAccessibilitySettings();
                }
                break;
            }
            case R.id.ll_3: {
                if (!overlayGranted) {
                    requestOverlayPermission();
                }
                break;
            }
            case R.id.ll_2: {
                if (!contactsGranted) {
                    requestPermissionsCompat(contactsPermissions, 11);
                }
                break;
            }
            case R.id.ll_5: {
                if (!storageGranted) {
                    requestPermissionsCompat(storagePermissions, 12);
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 10 to 13 are the per-row requests and 103 is the full set. A refusal under any of
        // them shows showPermissionDialog with a header chosen by the rationale check.
        switch (requestCode) {
            // Full set of mandatory permissions
            case 103:
                // An empty grantResults, as with an interrupted request, does nothing. Otherwise
                // the decision uses hasAllPermissions rather than grantResults, so permissions
                // granted earlier also count.
                if (grantResults.length > 0) {
                    if (!hasAllPermissions()) {
                        // No rationale for any requested permission usually means the system won't
                        // show the prompt again, so the header changes and the positive button
                        // opens the app details settings instead of asking again.
                        showPermissionDialog(
                                !shouldShowAnyRationale(permissions)
                                        ? getResources().getString(R.string.dont_ask_permission_header)
                                        : getResources().getString(R.string.permission_header),
                                getResources().getString(R.string.grant), getResources().getString(R.string.deny),
                                new PermissionDialogListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog) {
                                        if (!shouldShowAnyRationale(permissions)) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivity(intent);
                                        } else {
                                            // Asks for exactly the permissions from this callback,
                                            // so the answer comes back here under 103 again.
                                            requestPermissions(permissions, 103);
                                        }
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onNegativeClick(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        // Refusal drops the cached flags so the skip and grant buttons stop
                        // treating those groups as granted.
                        contactsGranted = false;
                        storageGranted = false;
                        phoneGranted = false;
                        contactsGranted = false;
                    } else {
                        // Same follow-up as the next button: overlay is asked for next if missing,
                        // otherwise the panel slides on.
                        if (!overlayGranted) {
                            skipFirstButton.setVisibility(View.VISIBLE);
                            requestOverlayPermission();
                        } else {
                            slideOutAndProceed();
                        }
                    }
                }
                break;
            case 11:
                // Only READ_CONTACTS's result is read; the WRITE_CONTACTS result in
                // grantResults[1] is not.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contactsCheckBox.setChecked(true);
                    contactsGranted = true;
                } else {
                    System.out.println("permission checking for contact    " + contactsGranted);
                    showPermissionDialog(
                            !shouldShowContactsRationale()
                                    ? getResources().getString(R.string.dont_ask_permission_header)
                                    : getResources().getString(R.string.contact_permission_header),
                            getResources().getString(R.string.grant), getResources().getString(R.string.deny),
                            new PermissionDialogListener() {

                                @Override
                                public void onPositiveClick(DialogInterface dialog) {
                                    if (!shouldShowContactsRationale()) {
                                        System.out.println("permission checking for contact positivebutton   "
                                                + contactsGranted);
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    } else {
                                        requestPermissionsCompat(contactsPermissions, 11);
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog) {
                                    System.out.println(
                                            "permission checking for contact negativebutton   " + contactsGranted);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    contactsGranted = false;
                }
                System.out.println("permission checking for contact end     " + contactsGranted);
                break;
            case 10:
                // Unlike the other single-group cases, the rationale check here runs over the
                // permissions array passed to this callback, so either phone permission can choose
                // the re-request path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    phoneCheckBox.setChecked(true);
                    phoneGranted = true;
                } else {
                    showPermissionDialog(
                            !shouldShowAnyRationale(permissions)
                                    ? getResources().getString(R.string.dont_ask_permission_header)
                                    : getResources().getString(R.string.phonestate_permission_header),
                            getResources().getString(R.string.grant), getResources().getString(R.string.deny),
                            new PermissionDialogListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog) {
                                    if (!shouldShowAnyRationale(permissions)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    } else {
                                        requestPermissionsCompat(phonePermissions, 10);
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    phoneGranted = false;
                }
                break;
            case 12:
                // Success is judged by READ_EXTERNAL_STORAGE in grantResults[0], while the
                // rationale check looks at WRITE_EXTERNAL_STORAGE.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storageCheckBox.setChecked(true);
                    storageGranted = true;
                } else {
                    showPermissionDialog(
                            !shouldShowStorageRationale()
                                    ? getResources().getString(R.string.dont_ask_permission_header)
                                    : getResources().getString(R.string.storage_permission_header),
                            getResources().getString(R.string.grant), getResources().getString(R.string.deny),
                            new PermissionDialogListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog) {
                                    if (!shouldShowStorageRationale()) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    } else {
                                        requestPermissionsCompat(storagePermissions, 12);
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    storageGranted = false;
                }
                break;
            case 13:
                // grantResults[0] is RECORD_AUDIO; the other audio-group results are not checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    audioCheckBox.setChecked(true);
                    audioGranted = true;
                } else {
                    showPermissionDialog(
                            !shouldShowRecordAudioRationale()
                                    ? getResources().getString(R.string.dont_ask_permission_header)
                                    : getResources().getString(R.string.record_audio_permission_header),
                            getResources().getString(R.string.grant), getResources().getString(R.string.deny),
                            new PermissionDialogListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog) {
                                    if (!shouldShowRecordAudioRationale()) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    } else {
                                        requestPermissionsCompat(audioPermissions, 13);
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    audioGranted = false;
                }
                break;
        }
    }

    /**
     * Picks the launch route from the extras this activity was started with, in fixed order:
     * click_type with click_value, then file path with file type or a type extra, then the home
     * screen.
     */
    public final void navigateAfterLaunch(Class<?> cls) {

        String clickType = getIntent().getStringExtra("click_type");
        String clickValue = getIntent().getStringExtra("click_value");
        String fromSearch = getIntent().getStringExtra("type");
        String filePath = getIntent().getStringExtra("PARAM_FILE_PATH");
        String fileType = getIntent().getStringExtra("PARAM_FILE_TYPE");
        boolean isFromNoti = getIntent().hasExtra("PARAM_FROM_NOTI");

        Logger.log("splash..", "appLaunch.." + clickValue+"  "+filePath+"  "+ fileType+"  "+isFromNoti);
        // Any exception on these routes is swallowed, which leaves the user on this screen with no
        // navigation.
        try {
            // A click launch needs both values. For example, click_type alone with a file path and
            // file type falls through to the file branch.
            if (clickType != null && clickValue != null) {
                launchFromClick(cls, clickType, clickValue);
            } else if ((filePath != null && fileType != null) || fromSearch != null) {
                // Stores the target class name so the preference names the intended page even when
                // the password page is shown in its place.
                PreferenceUtil.setString(this, "PREF_HOME_PAGE_ACTIVITY", ""+cls.getName());

                Class<?> targetClass = cls;
                // With the password preference on, the password page replaces the target while the
                // same extras are passed along, unless this launch has passed it already.
                if (PreferenceUtil.getBoolean(getApplicationContext(), "PREF_SHOW_PASSWORD", false) && !getIntent().hasExtra("password_passed")) {
                    targetClass = com.app.autocallrecorder.activities.PasswordPageActivity.class;
                }

                // The file extras and the type extra are passed on even when the password page
                // replaces the target, so it can forward them.
                Intent intent = new Intent(this, targetClass);
                intent.putExtra("PARAM_FILE_TYPE", fileType);
                intent.putExtra("PARAM_FILE_PATH", filePath);
                intent.putExtra("PARAM_FROM_NOTI", isFromNoti);
                Objects.requireNonNull(AppSingleton.getInstance());
                Objects.requireNonNull(AppSingleton.getInstance());
                intent.putExtra("full_ads_type", "Launch");
                intent.putExtra("type", fromSearch);
                startActivity(intent);

                // Clears the notification-play flag before closing this screen.
                PreferenceUtil.setBoolean(this, "_from_notification_play", false);
                finish();
            } else {
                // Reached when no click, file or search extras are present, which is the plain
                // launch.
                AnalyticsKt.logEvent(this, "AN_SplashScreen_AppLaunch");
                navigateToHome(cls);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Like the file route, but it marks the intent as coming from the splash flow and carries no
     * file extras.
     */
    public final void navigateToHome(Class<?> cls) {
        PreferenceUtil.setString(this, "PREF_HOME_PAGE_ACTIVITY", ""+cls.getName());

        Class<?> targetClass = cls;
        // Same password swap as in navigateAfterLaunch. The password_passed extra on this
        // activity's own intent skips it.
        if (PreferenceUtil.getBoolean(getApplicationContext(), "PREF_SHOW_PASSWORD", false) && !getIntent().hasExtra("password_passed")) {
            targetClass = com.app.autocallrecorder.activities.PasswordPageActivity.class;
        }

        Intent intent = new Intent(this, targetClass);
        intent.putExtra("from_splash", true);
        Objects.requireNonNull(AppSingleton.getInstance());
        Objects.requireNonNull(AppSingleton.getInstance());
        intent.putExtra("full_ads_type", "Launch");
        startActivity(intent);
        finish();
    }
    /**
     * Unlike the other two routes, this one doesn't call finish, so this activity stays on the
     * back stack.
     */
    public final void launchFromClick(Class<?> cls, String clickType, String clickValue) {
        Intent intent = new Intent(this, cls);
        Objects.requireNonNull(AppSingleton.getInstance());
        Objects.requireNonNull(AppSingleton.getInstance());
        startActivity(intent
                .putExtra("full_ads_type", "Launch")
                .putExtra("click_type", clickType)
                .putExtra("click_value", clickValue));
    }

    /**
     * Runs only once per trip to accessibility settings. It goes on to proceedToApp only when the
     * service is on and the overlay check also passes; otherwise the user stays here with the
     * checkbox updated.
     */
    public final void checkAccessibilityOnReturn() {
        if (awaitingAccessibilityReturn) {
            awaitingAccessibilityReturn = false;
            if (isAccessibilityServiceEnabled(this)) {
                accessibilityCheckBox.setChecked(true);
                accessibilityEnabled = true;
                if (Calldorado.h(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
                    proceedToApp();
            }
        }
    }

    /**
     * The library call gets a callback. On a grant it marks overlay, ticks the box and calls
     * proceedToApp, which on Q and above may open accessibility settings next. A refusal only
     * clears grantRequested.
     */
    public final void requestOverlayPermission() {
        Calldorado.i(this, granted -> {
            if (granted) {
                Calldorado.p(PermissionActivityNew.this);
                overlayCheckBox.setChecked(true);
                overlayGranted = true;
                proceedToApp();
            }
            if (grantRequested)
                grantRequested = false;
        });
    }

    /**
     * Marking animating first keeps onResume from starting a second slide. Accessibility state is
     * refreshed so the second panel's checkbox is current when it appears.
     */
    public final void slideOutAndProceed() {
        animating = true;
        refreshAccessibilityState();
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.activity_slide_from_bottom);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            // Hides the first panel only after the slide finishes, so both stay visible during the
            // animation.
            public void onAnimationEnd(Animation animation) {
                PermissionActivityNew.this.mandatoryLayout.setVisibility(View.GONE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        // Below Q there's no accessibility step, so there is no second panel and it goes straight
        // to the launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            otherLayout.startAnimation(slideOut);
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            otherLayout.setVisibility(View.GONE);
            launchHelper.setLaunchReady(true);
            navigateAfterLaunch(TransLaunchFullAdsActivity.class);
        }
    }

    /**
     * On Q and above, a missing accessibility flag sends the user to settings instead of
     * launching. The return is then handled by onRestart and checkAccessibilityOnReturn.
     */
    public final void proceedToApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !accessibilityEnabled) {
            openAccessibilitySettings();
        } else {
            launchHelper.setLaunchReady(true);
            navigateAfterLaunch(TransLaunchFullAdsActivity.class);
        }
    }

    /**
     * One layout serves both info dialogs. Passing false swaps in the overlay header and subtext,
     * and true keeps the layout's own accessibility text.
     */
    public final void showInfoDialog(final boolean showAccessibilityInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.accessibility_permission_use, null);
        final TextView okView = dialogView.findViewById(R.id.tv_ok);
        if (!showAccessibilityInfo) {
            TextView headView = dialogView.findViewById(R.id.tv_header);
            TextView subView = dialogView.findViewById(R.id.subtext);
            headView.setText(getResources().getString(R.string.req_overlay));
            subView.setText(getResources().getString(R.string.overlay_sub));
        }
        builder.setTitle(null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The OK view is wired after show, and cancel closes the dialog.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * The flag is set only after startActivity succeeds, so if no settings activity exists the
     * return check stays inactive.
     */
    public final void openAccessibilitySettings() {
        try {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            awaitingAccessibilityReturn = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Below M, runtime permissions are granted at install, so this returns true without checking.
     * From M on it fails on the first permission not granted to this process's pid and uid.
     */
    public final boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : allPermissions) {
                if (checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies the five cached flags onto their checkboxes. Accessibility is left out because its
     * state comes from refreshAccessibilityState.
     */
    public final void syncCheckBoxes() {
        contactsCheckBox.setChecked(contactsGranted);
        storageCheckBox.setChecked(storageGranted);
        phoneCheckBox.setChecked(phoneGranted);
        audioCheckBox.setChecked(audioGranted);
        overlayCheckBox.setChecked(overlayGranted);
    }

    /**
     * Reads the system settings each time, unlike the cached runtime flags.
     */
    public final void refreshAccessibilityState() {
        accessibilityEnabled = isAccessibilityServiceEnabled(this);
        accessibilityCheckBox.setChecked(accessibilityEnabled);
    }

    // Looks up this app's accessibility service in the system's enabled-services list
    public static Boolean isAccessibilityServiceEnabled(Context context) {
        int accessibilityEnabled;
        // The expected entry is the package name, a slash and the service's canonical class name.
        // It is compared with each colon-separated item of the enabled-services setting.
        final String service = context.getPackageName() + "/"
                + MyAccessibilityService.class.getCanonicalName();

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    "accessibility_enabled");
            Logger.log("AccessibilityPermissionActivity", "accessibilityEnabled = $accessibilityEnabled");
        } catch (Settings.SettingNotFoundException err) {
            // A missing setting is treated as accessibility off, so the method returns false
            // without reading the services list.
            accessibilityEnabled = 0;
            Logger.log("AccessibilityPermissionActivity",
                    "Error finding setting, default accessibility to not found: "
                            + err.getMessage());
        }

        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(
                ':');
        // Only the value 1 counts as on. Any other value skips the list and returns false.
        if (accessibilityEnabled == 1) {
            Logger.log("AccessibilityPermissionActivity", "Accessibility Is Enabled");
            final String settingValue = Settings.Secure.getString(context
                            .getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                stringColonSplitter.setString(settingValue);
                // For example, a setting value of "x/A:pkg/Svc" splits into "x/A" and "pkg/Svc",
                // and the method returns true only if one of them equals the expected entry
                // exactly.
                while (stringColonSplitter.hasNext()) {

                    final String accessibilityService = stringColonSplitter
                            .next();

                    Logger.log("AccessibilityPermissionActivity", "AccessibilityService :: $accessibilityService $service");
                    if (accessibilityService.equals(service)) {
                        Logger.log("AccessibilityPermissionActivity", "accessibility is switched on!");
                        return true;
                    }
                }

            }
        } else {
            Logger.log("AccessibilityPermissionActivity", "accessibility is disabled");
        }

        return false;
    }

    /**
     * Only WRITE_CONTACTS is consulted, although READ_CONTACTS decides success in the code 11
     * case.
     */
    public boolean shouldShowContactsRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CONTACTS");
    }

    /**
     * Returns true at the first permission that still warrants a rationale. An empty array returns
     * false, which selects the settings-page path in the callers.
     */
    public boolean shouldShowAnyRationale(String[] permissions) {
        boolean shouldShow = false;
        for (String permission : permissions) {
            shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (shouldShow) {
                return true;
            }
        }
        return shouldShow;
    }

    public boolean shouldShowRecordAudioRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO");
    }

    public boolean shouldShowStorageRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * The listener gets the positive and negative clicks. Back cancels through an empty cancel
     * listener, so neither callback runs then.
     */
    public void showPermissionDialog(String message, String positiveText, String negativeText, final PermissionDialogListener permissionDialogListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustomNew);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(message + "");
        builder.setCancelable(true);
        builder.setPositiveButton(positiveText, (dialogInterface, which) -> permissionDialogListener.onPositiveClick(dialogInterface));
        builder.setNegativeButton(negativeText, (dialogInterface, which) -> permissionDialogListener.onNegativeClick(dialogInterface));
        builder.setOnCancelListener(dialogInterface -> {
        });
        Dialog dialog = builder.create();
        try {
            // Touching outside won't dismiss it, and the dialog is skipped while the activity is
            // finishing. Any exception from showing it is printed and ignored.
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The full-grant check at the top uses the flags as they stood before the refreshes below. For
     * example, after storage is granted from the settings page, this resume hides the second panel
     * and sets storageGranted, and the slide happens on the next resume.
     */
    public final void updatePermissionUi() {
        if (contactsGranted && phoneGranted && storageGranted && audioGranted && overlayGranted) {
            // The animating guard stops a second slide, and also keeps an already shown second
            // panel from being hidden again.
            if(!animating) {
                nextButton.setText(getResources().getString(R.string.proceed));
                slideOutAndProceed();
            }
        } else if(!animating) {
            otherLayout.setVisibility(View.GONE);
        }

        // Each group only moves to true here; a group whose check fails keeps its current flag.
        if (hasPermissions(storagePermissions)) {
            storageGranted = true;
            storageCheckBox.setChecked(true);
        }

        if (hasPermissions(contactsPermissions)) {
            contactsGranted = true;
            contactsCheckBox.setChecked(true);
        }

        if (hasPermissions(audioPermissions)) {
            audioGranted = true;
            audioCheckBox.setChecked(true);
        }

        if (hasPermissions(phonePermissions)) {
            phoneGranted = true;
            phoneCheckBox.setChecked(true);
        }

        // The skip-first button appears once the four runtime groups are granted but overlay is
        // not, so the overlay step can be bypassed.
        if(contactsGranted && phoneGranted && storageGranted && audioGranted && !overlayGranted) {
            skipFirstButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Callback pair for showPermissionDialog's two buttons. Each handler gets the dialog and is
     * left to dismiss it.
     */
    public interface PermissionDialogListener {
        void onNegativeClick(DialogInterface dialogInterface);

        void onPositiveClick(DialogInterface dialogInterface);
    }
}
