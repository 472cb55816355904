// Stand-in for GoogleAccountCredential (google-api-client-android; its token comes from Google Play services,
// which are not there): the credential passed to the Drive REST client as its HttpRequestInitializer. It fetches
// no OAuth token: the stand-in Drive transport (AndroidHttp.newCompatibleTransport()) serves the requests from a
// local store. A request without a selected account fails, as it would without a token.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private Account selectedAccount;

    private GoogleAccountCredential() {
    }

    /**
     * The context and scopes are ignored in this stub, unlike the library, which keeps them to
     * request tokens for the selected account.
     */
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public final GoogleAccountCredential setSelectedAccount(Account selectedAccount) {
        this.selectedAccount = selectedAccount;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) throws IOException {
        if (selectedAccount == null) {
            throw new IOException("No account selected");
        }
    }
}
