// Stand-in for AppAuth (net.openid.appauth.AuthorizationRequest).
package net.openid.appauth;

import android.net.Uri;
import android.text.TextUtils;

public class AuthorizationRequest {
    final AuthorizationServiceConfiguration configuration;
    final String clientId;
    final String responseType;
    final Uri redirectUri;
    final String scope;

    private AuthorizationRequest(Builder b) {
        configuration = b.configuration;
        clientId = b.clientId;
        responseType = b.responseType;
        redirectUri = b.redirectUri;
        scope = b.scope;
    }

    /**
     * Sends no state or PKCE code challenge, which AppAuth's builder adds by default.
     */
    Uri toUri() {
        return configuration.authorizationEndpoint.buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("response_type", responseType)
                .appendQueryParameter("redirect_uri", redirectUri.toString())
                .appendQueryParameter("scope", scope)
                .build();
    }

    public static class Builder {
        private final AuthorizationServiceConfiguration configuration;
        private final String clientId;
        private final String responseType;
        private final Uri redirectUri;
        /**
         * An unset scope still goes out as an empty parameter; AppAuth leaves it out.
         */
        private String scope = "";

        public Builder(AuthorizationServiceConfiguration configuration, String clientId, String responseType, Uri redirectUri) {
            this.configuration = configuration;
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public Builder setScopes(String... scopes) {
            scope = TextUtils.join(" ", scopes);
            return this;
        }

        public AuthorizationRequest build() {
            return new AuthorizationRequest(this);
        }
    }
}
