// Stand-in for Google Sign-In (play-services-auth cannot sign in without Google Play services): a signed-in account
// as entered on the stand-in sign-in screen (e-mail, name) with the scopes it was granted. It has no photo.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    private final String displayName;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, String displayName, Set<Scope> grantedScopes) {
        this.email = email;
        this.displayName = displayName;
        this.grantedScopes = Collections.unmodifiableSet(new LinkedHashSet<>(grantedScopes));
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    public Account getAccount() {
        return new Account(email, ACCOUNT_TYPE);
    }
}
