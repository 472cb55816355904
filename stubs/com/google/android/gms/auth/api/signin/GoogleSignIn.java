// Stand-in for Google Sign-In (play-services-auth cannot sign in without Google Play services): keeps the account
// signed in on the stand-in sign-in screen (SignInActivity) in SharedPreferences until sign-out. Tasks are the real
// play-services-tasks ones.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignIn {
    private static final String PREFS = "google_sign_in";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NAME = "name";
    private static final String KEY_SCOPES = "scopes";

    static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";
    static final String EXTRA_NAME = "com.google.android.gms.auth.api.signin.NAME";
    static final String EXTRA_SCOPES = "com.google.android.gms.auth.api.signin.SCOPES";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The kept account, or null when nobody is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString(KEY_EMAIL, null);
        if (email == null) {
            return null;
        }
        return new GoogleSignInAccount(email, prefs.getString(KEY_NAME, null),
                toScopes(prefs.getStringSet(KEY_SCOPES, null)));
    }

    /** The account returned by the sign-in screen; fails when the result carries none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            // A screen closed without signing in (back pressed, no result data) also fails here
            // with SIGN_IN_REQUIRED, whereas Google Sign-In reports a user cancel as
            // GoogleSignInStatusCodes.SIGN_IN_CANCELLED.
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(email, data.getStringExtra(EXTRA_NAME),
                toScopes(data.getStringArrayListExtra(EXTRA_SCOPES))));
    }

    static void remember(Context context, GoogleSignInAccount account) {
        prefs(context).edit()
                .putString(KEY_EMAIL, account.getEmail())
                .putString(KEY_NAME, account.getDisplayName())
                .putStringSet(KEY_SCOPES, new HashSet<>(toUris(account.getGrantedScopes())))
                .apply();
    }

    static void forget(Context context) {
        prefs(context).edit().clear().apply();
    }

    static ArrayList<String> toUris(Collection<Scope> scopes) {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        return uris;
    }

    /** The scopes of the given URIs (none for null). */
    static Set<Scope> toScopes(Collection<String> uris) {
        Set<Scope> scopes = new LinkedHashSet<>();
        if (uris != null) {
            for (String uri : uris) {
                scopes.add(new Scope(uri));
            }
        }
        return scopes;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
