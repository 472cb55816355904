/*
 * Shared base for the app's activities, covering toasts, a progress dialog, ads, fragment
 * transactions, permissions and a dialog for editing a call's number. That dialog's contact picker
 * uses request code 100. onActivityResult matches that code and hands the result to
 * onContactPicked, which writes into numberInput only while the dialog still owns it. The static
 * inForeground flag is set in onStop and cleared by resume, user interaction and back presses.
 * onRestart uses it to open the password screen after the app comes back from being stopped.
 * onCreate applies the stored language before calling super.
 */
package app.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.PasswordPageActivity;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import app.callrecorder.common.listeners.ItemActionListener;
import app.callrecorder.common.model.CallRecord;
import app.callrecorder.common.utils.FileUtils;
import app.recording.common.utils.PreferenceUtil;

import engine.app.ads.AdManager;
import engine.app.common.util.AppUtils;
import engine.app.helper.AdEligibility;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Static, so every subclass instance reads and writes the same flag. It is true only between a
     * stop and the next resume, touch or back press.
     */
    public static boolean inForeground = false;
    /**
     * Set by showUpdateNumberDialog and reset to null when that dialog is confirmed or cancelled.
     * Contact results are ignored while it is null.
     */
    public EditText numberInput;
    public AdManager adManager;
    public Dialog progressDialog;

    public boolean fromCallDorado;
    /**
     * Wall-clock time in milliseconds when the last interstitial was requested. showInterstitialAd
     * uses it to enforce a gap of more than 1000 ms.
     */
    public long lastAdTime = 0;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * The pick icon starts a contact picker on phone numbers with request code 100, the same code
     * onActivityResult checks. The picked number then lands in numberInput.
     */
    public void showUpdateNumberDialog(final CallRecord callRecord, final ItemActionListener itemActionListener) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_number, null);
        numberInput = view.findViewById(R.id.etNumber);
        ImageView imageView = view.findViewById(R.id.iv_pick_number);
        numberInput.setText(callRecord.number);
        numberInput.setSelection(numberInput.length());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 100);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_number);
        builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Trims the input, so "  555 " becomes "555". Empty input only shows a toast. A
                // number equal to the current one skips FileUtils.updateNumber. In every case the
                // keyboard is hidden and the field reference is dropped.
                if (numberInput.getText() != null) {
                    String newNumber = numberInput.getText().toString().trim();
                    if (newNumber.length() > 0) {
                        if (!callRecord.number.equals(newNumber)) {
                            FileUtils.updateNumber(callRecord, newNumber, itemActionListener);
                        }
                    } else {
                        showToastOnView(numberInput, "Please Enter Mobile Number");
                    }
                    hideKeyBoard(numberInput);
                }
                numberInput = null;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                numberInput = null;
            }
        });
        builder.setView(view);
        builder.create().show();
    }

    public void showToastResource(int resId) {
        Resources resources = getResources();
        if (resources != null) {
            Toast.makeText(getApplicationContext(), resources.getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any dialog already held is dismissed first, so only one progress dialog is referenced at a
     * time. Failures are printed, not thrown. The dialog cannot be cancelled by the user, so
     * dismissProgressDialog must close it.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            progressDialog = new Dialog(this, R.style.TransDialog);
            progressDialog.setContentView(R.layout.view_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void loadAd() {
        this.adManager.loadAd(this);
    }

    /**
     * No interstitial is shown for launches flagged by the PARAM_FROM_CALL_DORADO extra. Otherwise
     * one needs more than 1000 ms since the last request. For example, with lastAdTime at 5000, a
     * call at 5800 is skipped and a call at 6100 shows the ad and sets lastAdTime to 6100.
     */
    public void showInterstitialAd() {

        System.out.println("Calling full ads st1");

        //Skip when opened from Calldorado
        if (!fromCallDorado) {

            //check how much time is elapsed from last ad


            if (System.currentTimeMillis() - lastAdTime > 1000) {

                // The timestamp is stored before the ad is requested, so a second call within the
                // same second is skipped.
                lastAdTime = System.currentTimeMillis();
                this.adManager.showInterstitial(this, false);

                System.out.println("handle exit  calling from app ");
            }
        }
    }

    public void showAd() {
        this.adManager.showAd(this);
    }

    public void showViewToastResource(View view, int resId) {
        showToastOnView(view, view.getContext().getResources().getString(resId));
    }

    /**
     * Nothing is shown for a null view or an empty message. The toast uses the view's own context.
     */
    public void showToastOnView(View view, String message) {
        if (view != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * "input_method" is the name of the input method system service. The view's window token
     * identifies which window's keyboard to hide.
     */
    public void hideKeyBoard(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The back-stack entry is named by the class's toString form, while the fragment tag uses
     * getName. findFragmentByTag therefore needs the plain class name.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().toString());
        }
        transaction.replace(containerId, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    public AdManager getAdManager() {
        return this.adManager;
    }

    /**
     * True unless AppUtils reports the user as ad-free.
     */
    public boolean shouldShowAds() {
        return !AppUtils.isAdFree(this);
    }

    public boolean isFromCallDorado() {
        return this.fromCallDorado;
    }

    /**
     * Runs only while the number dialog is open, meaning numberInput is non-null. It reads the
     * "data1" column of the picked row, which is the phone number column for the phone content
     * URI. A missing URI, a failed query, a null cursor, a missing column or an empty number each
     * show number_not_valid instead.
     */
    public final void onContactPicked(View view, Intent intent) {
        if (this.numberInput != null) {
            Uri data = intent.getData();
            if (data == null) {
                showViewToastResource(view, R.string.number_not_valid);
                return;
            }
            String[] projection = {"data1", "display_name"};
            Cursor cursor;
            try {
                cursor = getContentResolver().query(data, projection, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                showViewToastResource(view, R.string.number_not_valid);
                return;
            }
            if (cursor == null) {
                showViewToastResource(view, R.string.number_not_valid);
                return;
            }
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex("data1");
            if (columnIndex != -1) {
                String number = cursor.getString(columnIndex);
                cursor.close();
                if (TextUtils.isEmpty(number)) {
                    showViewToastResource(view, R.string.number_not_valid);
                    return;
                }
                // The caret is placed after the picked number, matching how the dialog first sets
                // its text.
                this.numberInput.setText(number);
                this.numberInput.setSelection(this.numberInput.length());
                return;
            }
            showViewToastResource(view, R.string.number_not_valid);
        }
    }

    public void onActivityAttached(Activity activity) {
    }

    /**
     * Code 100 matches the picker started in showUpdateNumberDialog. numberInput is passed as the
     * view used for toasts.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && intent != null) {
            onContactPicked(this.numberInput, intent);
        }
    }

    /**
     * Clears the shared flag before leaving, so going back to a stopped activity does not trigger
     * the password screen in onRestart.
     */
    public void onBackPressed() {
        inForeground = false;
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        // The language chosen in the language dialog; nothing stored keeps the device's.
        FileUtils.applyLanguage(this, PreferenceUtil.getInt(this, "PREF_LANGUAGE_POSTION", -1));
        super.onCreate(bundle);
        this.adManager = AdManager.getInstance();
        try {
            // If the extra cannot be read, fromCallDorado keeps its default of false, so ads still
            // follow the normal rules.
            this.fromCallDorado = getIntent().getBooleanExtra("PARAM_FROM_CALL_DORADO", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * inForeground is still true only if nothing was resumed, touched or backed out of since a
     * stop. With the password preference on, that case opens PasswordPageActivity. The flag is
     * cleared afterwards so the next restart starts fresh.
     */
    public void onRestart() {
        super.onRestart();
        if (inForeground && PreferenceUtil.getBoolean(this, "PREF_SHOW_PASSWORD", false)) {
            startActivity(new Intent(this, PasswordPageActivity.class));
        }
        inForeground = false;
    }

    public void onResume() {
        super.onResume();
        inForeground = false;
    }

    public void onStop() {
        super.onStop();
        inForeground = true;
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        inForeground = false;
    }

    /**
     * The container is hidden when ads are not allowed or the user is ad-free. Otherwise it is
     * made visible and the banner view from the shared AdManager is added to it.
     */
    public void attachBannerAd(ViewGroup viewGroup) {
        if (!AdEligibility.isAllowed(this) || AppUtils.isAdFree(this)) {
            viewGroup.setVisibility(View.GONE);
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.addView(AdManager.getInstance().getBannerView(this));
    }

    public View getAdView() {
        return this.adManager.getAdView(this);
    }

    public View getNativeAdView() {
        return this.adManager.getNativeAdView(this);
    }

    /**
     * Falls back from the focused view to the content root and then to the decor root, so there is
     * always a view whose window token can close the keyboard.
     */
    public void hideKeyboardFromFocus() {
        View currentFocus = getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = findViewById(android.R.id.content);
        }
        if (currentFocus == null) {
            currentFocus = getWindow().getDecorView().getRootView();
        }
        hideKeyBoard(currentFocus);
    }

    /**
     * Dismisses only a dialog that is showing. Errors, such as one raised while the window is
     * closing, are printed rather than thrown.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first permission not granted. An empty array returns true.
     */
    public Boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return Boolean.valueOf(false);
            }
        }
        return Boolean.valueOf(true);
    }

    /**
     * Unlike replaceFragment, this adds the fragment on top of the container with no back-stack
     * entry, tagged by class name.
     */
    public void addFragment(Fragment fragment, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    public void requestPermissionsCompat(String[] permissions, int requestCode) {
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
