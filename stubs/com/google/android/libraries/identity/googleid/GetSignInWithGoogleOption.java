// Stand-in for Google ID (com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption): the device's Google
// account answers with an ID token derived from the server client id.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.Credential;
import androidx.credentials.CredentialOption;
import androidx.credentials.CustomCredential;

public class GetSignInWithGoogleOption extends CredentialOption {
    private final String serverClientId;

    private GetSignInWithGoogleOption(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    /**
     * Answers at once with a fixed id and display name and a token built from the client id, while
     * the real option only describes the request and Credential Manager gets the credential from
     * the user.
     */
    @Override
    public Credential createCredential() {
        Bundle data = new Bundle();
        data.putString(GoogleIdTokenCredential.KEY_ID_TOKEN, "gid:" + serverClientId);
        data.putString(GoogleIdTokenCredential.KEY_ID, "user@gmail.com");
        data.putString(GoogleIdTokenCredential.KEY_DISPLAY_NAME, "Google User");
        return new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    public static class Builder {
        private final String serverClientId;

        public Builder(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build() {
            return new GetSignInWithGoogleOption(serverClientId);
        }
    }
}
