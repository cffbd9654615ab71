// Stand-in for AppAuth (net.openid.appauth.TokenRequest).
package net.openid.appauth;

public class TokenRequest {
    final String code;

    TokenRequest(String code) {
        this.code = code;
    }
}
