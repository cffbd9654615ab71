// Stand-in for Google ID (com.google.android.libraries.identity.googleid.GoogleIdTokenCredential).
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    static final String KEY_ID_TOKEN = "idToken";
    static final String KEY_ID = "id";
    static final String KEY_DISPLAY_NAME = "displayName";
    private final Bundle data;

    private GoogleIdTokenCredential(Bundle data) {
        this.data = data;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        // Bad data gives IllegalArgumentException here, where the Google ID library throws
        // GoogleIdTokenParsingException.
        if (data == null || data.getString(KEY_ID_TOKEN) == null) {
            throw new IllegalArgumentException("not a Google ID token credential");
        }
        return new GoogleIdTokenCredential(data);
    }

    public String getIdToken() {
        return data.getString(KEY_ID_TOKEN);
    }

    public String getId() {
        return data.getString(KEY_ID);
    }

    public String getDisplayName() {
        return data.getString(KEY_DISPLAY_NAME);
    }
}
