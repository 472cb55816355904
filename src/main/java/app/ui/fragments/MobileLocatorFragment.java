/*
 * Lets the user type a phone number and run a lookup on it, from the track button or the
 * keyboard's search or track action. trackMobileNumber first checks for a network connection, then
 * for a non-empty trimmed number. A failed check shows a toast or a field error; only a number
 * that passes both starts the lookup. The fragment also adds an options menu entry, a large banner
 * ad and a call-log button. It fills the field from a number returned through onActivityResult.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.autocallrecorder.R;
import com.calldorado.Calldorado;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;

import engine.app.ads.AdManager;
import app.analytics.AnalyticsKt;
import engine.app.helper.AdEligibility;

public class MobileLocatorFragment extends BaseFragment {

    public Button trackButton;
    public ImageButton callLogButton;
    public EditText numberInput;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MobileLocatorFragment newInstance(int sectionIndex) {
        MobileLocatorFragment fragment = new MobileLocatorFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionIndex);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the options menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_location, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_locator, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The host is asked for an interstitial first. Returning true tells the menu system the
        // item is handled; any other id goes to the superclass.
        if (id == R.id.action_setting) {
            showHostInterstitial();
            Calldorado.c(getLifecycleActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberInput = view.findViewById(R.id.et_number);
        numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the track IME action id from resources or the standard search action
                // starts tracking. Returning true consumes the action; any other action is left to
                // default handling.
                if (actionId == v.getResources().getInteger(R.integer.track) ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    trackMobileNumber();
                    return true;
                }
                return false;
            }
        });

        trackButton = view.findViewById(R.id.btn_track);
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button path logs an analytics event before tracking; the keyboard path does
                // not.
                AnalyticsKt.logEventWithParams(v.getContext(),"Track_Mobile_Locator","MobileNumberTrack", "AN_CLick_on_Mobile_number_Track_Button");
                trackMobileNumber();
            }
        });
        // On KitKat and older, the button gets a solid accent background color.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            trackButton.setBackgroundColor(ContextCompat.getColor(trackButton.getContext(), R.color.colorAccent));

        callLogButton = view.findViewById(R.id.img_btn_call_log);
        callLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallLogSelected();
            }
        });

        // fragment_location must contain ll_ads_handler; a large banner is added each time the
        // view is created.
        LinearLayout adContainer = view.findViewById(R.id.ll_ads_handler);
        adContainer.addView(AdManager.getInstance().getLargeBannerView(getLifecycleActivity()));
    }


    public final void onCallLogSelected() {

    }


    /**
     * Returns false and sets an error on the field only for an empty string: "" fails, while "5"
     * passes.
     */
    public final boolean isValidNumber(String number) {
        if (number.length() < 1) {
            numberInput.setError(getString(R.string.error_valid_number_10));
            return false;
        }
        return true;

    }

    public final void trackMobileNumber() {
        // With no network, nothing is validated and only a toast is shown.
        if (AdEligibility.isNetworkAvailable(getLifecycleActivity())){
            String number = numberInput.getText().toString().trim();
            // The number is trimmed first, so "  " counts as blank and gets the blank-number error
            // rather than the length error.
            if (TextUtils.isEmpty(number)) {
                numberInput.setError(getString(R.string.error_valid_number_blank));
                numberInput.requestFocus();
                return;
            } else if (!isValidNumber(number)) {
                numberInput.requestFocus();
                return;
            } else {
                // Clears any error message left on the field by an earlier failed attempt.
                numberInput.setError(null);

                Calldorado.l(getLifecycleActivity(),new CDOPhoneNumber(number), new CDOSearchProcessListener() {
                    @Override
                    public void x(String s) {

                    }

                    @Override
                    public void v() {

                    }

                    @Override
                    public void f(boolean b) {

                    }

                    @Override
                    public void s(String s) {

                    }
                });

            }
        }else
            showHostToast(getLifecycleActivity().getResources().getString(R.string.internet_connection_required));


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 100 with RESULT_OK and a "number" extra, and then needs data
        // to be non-null. The number fills the field with the cursor after its last character, at
        // position 10 for a 10-digit number.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("number")) {
                    String number = data.getStringExtra("number");
                    numberInput.setText(number);
                    numberInput.setSelection(number.length());
                }
            }
        }
    }
}
