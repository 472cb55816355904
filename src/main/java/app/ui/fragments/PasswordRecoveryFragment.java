/*
 * Shows the stored security question, checks the typed answer against the stored answer and, on a
 * match, opens the password change screen and finishes the host activity. An answer is checked
 * from three places: the toolbar menu item, an editor action on the answer field and nothing else.
 * Back and home close the screen by popping the fragment back stack and hiding the keyboard.
 * setHasOptionsMenu in onCreate is what makes the menu callbacks run.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.activities.ChangePasswordActivity;

import app.recording.common.utils.PreferenceUtil;

public class PasswordRecoveryFragment extends Fragment {

    public EditText etv_ans;
    public TextView tv_msg_que;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.cml_change_password, menu);
        // The shared change-password menu is reused, with its next item relabeled as done.
        menu.findItem(R.id.menu_next).setTitle(getResources().getString(R.string.done));
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_password_recovery, viewGroup, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is consumed here. After a menu_next tap, the check runs and then the superclass
            // result is still returned.
            case android.R.id.home:
                closeRecovery();
                return true;
            case R.id.menu_next:
                verifyAnswer();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.etv_ans = view.findViewById(R.id.etv_pin_ans);
        this.tv_msg_que = view.findViewById(R.id.tv_msg_ans);
        // The question is read from preferences, and the text is empty when none is stored.
        this.tv_msg_que.setText("" + PreferenceUtil.getString(getContext(), "PREF_SECURITY_QUESTION", ""));
        this.etv_ans.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Three action ids submit the answer: the one from the integer resource,
                // IME_ACTION_UNSPECIFIED and IME_ACTION_DONE. Other actions return false, so the
                // default handling runs.
                if (actionId == textView.getResources().getInteger(R.integer.track) || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                    verifyAnswer();
                    return true;
                }
                return false;
            }
        });
        // The field must be focusable in touch mode to receive the key events the listener below
        // handles.
        this.etv_ans.setFocusableInTouchMode(true);
        this.etv_ans.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back key closes the recovery screen, once, when it is released
                if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                closeRecovery();
                return true;
            }
        });
    }

    /**
     * Empty input and input shorter than 4 characters get their own errors and are never compared.
     * For example, "abc" has length 3 and is rejected, while "abcd" is compared with the stored
     * answer by exact, case-sensitive equality.
     */
    public final void verifyAnswer() {
        String strAns = this.etv_ans.getText().toString();
        if (TextUtils.isEmpty(strAns)) {
            this.etv_ans.setError(getResources().getString(R.string.enter_password_answer));
        } else if (strAns.length() < 4) {
            this.etv_ans.setError(getResources().getString(R.string.answer_minimum_characters));
        } else {
            if (strAns.equals(PreferenceUtil.getString(getContext(), "PREF_SECURITY_ANSWER", ""))) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.etv_ans.getWindowToken(), 0);
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                // Finishing the host means back does not return to the recovery screen after the
                // password change.
                getActivity().finish();
                return;
            }
            this.etv_ans.setError(getResources().getString(R.string.wrong_answer));
        }
    }

    public final void closeRecovery() {
        // The back stack is popped first and then the keyboard is hidden. The field's window token
        // is still read after the pop is requested.
        getActivity().getSupportFragmentManager().popBackStack();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.etv_ans.getWindowToken(), 0);
    }
}
