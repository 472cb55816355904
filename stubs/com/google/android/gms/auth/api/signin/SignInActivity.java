// Stand-in for the Google Sign-In screen (play-services-auth cannot sign in without Google Play services): asks for
// the account's e-mail address and name, keeps the account as signed in and returns it to the caller with the scopes
// it asked for. Built in code; no Google server is contacted.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class SignInActivity extends Activity {
    private EditText emailInput;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Sign in");
        title.setTextSize(20);
        layout.addView(title);

        emailInput = new EditText(this);
        emailInput.setTag("email");
        emailInput.setHint("E-mail");
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailInput);

        nameInput = new EditText(this);
        nameInput.setTag("name");
        nameInput.setHint("Name");
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        layout.addView(nameInput);

        Button signInButton = new Button(this);
        signInButton.setTag("sign_in");
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(signInButton);

        setContentView(layout);
    }

    private void signIn() {
        String email = emailInput.getText().toString().trim();
        if (!email.contains("@")) {
            emailInput.setError("Enter an e-mail address");
            emailInput.requestFocus();
            return;
        }
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            name = email;
        }
        // Every requested scope is granted with no consent step, unlike Google Sign-In, which asks
        // the user to approve scopes beyond the basic profile ones.
        Set<Scope> scopes = GoogleSignIn.toScopes(getIntent().getStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES));
        GoogleSignIn.remember(this, new GoogleSignInAccount(email, name, scopes));

        Intent result = new Intent();
        result.putExtra(GoogleSignIn.EXTRA_EMAIL, email);
        result.putExtra(GoogleSignIn.EXTRA_NAME, name);
        result.putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, GoogleSignIn.toUris(scopes));
        setResult(RESULT_OK, result);
        finish();
    }
}
