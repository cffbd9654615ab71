// Stand-in for AppAuth (net.openid.appauth.AuthorizationService): the browser intent for the request, and a token
// exchange that answers with tokens derived from the authorization code.
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;

public class AuthorizationService {
    public AuthorizationService(Context context) {
    }

    public Intent getAuthorizationRequestIntent(AuthorizationRequest request) {
        return new Intent(Intent.ACTION_VIEW, request.toUri());
    }

    public void performTokenRequest(TokenRequest request, TokenResponseCallback callback) {
        TokenResponse response = new TokenResponse();
        response.accessToken = "at:" + request.code;
        response.idToken = "gid:" + request.code;
        callback.onTokenRequestCompleted(response, null);
    }

    public void dispose() {
    }

    public interface TokenResponseCallback {
        void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex);
    }
}
