// Stand-in for AppAuth (net.openid.appauth.TokenResponse).
package net.openid.appauth;

public class TokenResponse {
    public String accessToken;
    public String idToken;
}
