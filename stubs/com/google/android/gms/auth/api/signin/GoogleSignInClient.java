// Stand-in for Google Sign-In (play-services-auth cannot sign in without Google Play services): starts the stand-in
// sign-in screen (SignInActivity) and signs out by forgetting the kept account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Opens the sign-in screen; its result goes to GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, GoogleSignIn.toUris(options.getScopes()));
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget(context);
        // The task is already complete when it is returned, whereas Google Sign-In completes it
        // only after Google Play services has signed the account out.
        return Tasks.forResult(null);
    }
}
