// Stand-in for AppAuth (net.openid.appauth.AuthState): the latest response, tokens and error of one sign-in.
package net.openid.appauth;

public class AuthState {
    private AuthorizationResponse lastResponse;
    private TokenResponse lastTokenResponse;
    private AuthorizationException lastException;

    public static AuthState jsonDeserialize(String json) {
        return new AuthState();
    }

    public void update(AuthorizationResponse response, AuthorizationException ex) {
        lastResponse = response;
        lastException = ex;
    }

    public void update(TokenResponse response, AuthorizationException ex) {
        lastTokenResponse = response;
        lastException = ex;
    }
}
