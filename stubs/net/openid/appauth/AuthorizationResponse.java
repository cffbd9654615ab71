// Stand-in for AppAuth (net.openid.appauth.AuthorizationResponse): read from the redirect the browser hands back,
// <redirect uri>?code=...
package net.openid.appauth;

import android.content.Intent;
import android.net.Uri;

public class AuthorizationResponse {
    final String code;

    private AuthorizationResponse(String code) {
        this.code = code;
    }

    public static AuthorizationResponse fromIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        String code = uri == null ? null : uri.getQueryParameter("code");
        return code == null ? null : new AuthorizationResponse(code);
    }

    public TokenRequest createTokenExchangeRequest() {
        return new TokenRequest(code);
    }
}
