/*
 * Resolves the current user's android.accounts.Account from the last Google Sign-In. The lookup
 * runs anew on every getAccount call, so a sign-out or account switch shows at once.
 */
package app.backup.drive;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The Google account the app is signed in with.
 */
public class AccountHelper {

    private final Context context;

    public AccountHelper(Context context) {
        this.context = context;
    }

    /**
     * Null while signed out.
     */
    public Account getAccount() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account == null ? null : account.getAccount();
    }
}
