// Stand-in for AppAuth (net.openid.appauth.AuthorizationException): read from a redirect carrying ?error=...
package net.openid.appauth;

import android.content.Intent;
import android.net.Uri;

public class AuthorizationException extends Exception {
    public final String error;

    public AuthorizationException(String error) {
        super(error);
        this.error = error;
    }

    public static AuthorizationException fromIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        String error = uri == null ? null : uri.getQueryParameter("error");
        // No code and no error gives access_denied; AppAuth would return null.
        if (error == null && AuthorizationResponse.fromIntent(intent) == null) {
            error = "access_denied";
        }
        return error == null ? null : new AuthorizationException(error);
    }
}
