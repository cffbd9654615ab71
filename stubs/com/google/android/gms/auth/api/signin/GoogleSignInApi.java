// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInApi): the sign-in intent carries the
// account's ID token, derived from the requested server client id; a result without it is a cancel.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        String clientId = options == null ? null : options.serverClientId;
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(EXTRA_ID_TOKEN, "gid:" + clientId);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return new GoogleSignInResult(new Status(Status.CANCELED, "sign-in canceled"), null);
        }
        return new GoogleSignInResult(new Status(0, null), new GoogleSignInAccount(idToken));
    }

    public void signOut(GoogleApiClient client) {
    }
}
