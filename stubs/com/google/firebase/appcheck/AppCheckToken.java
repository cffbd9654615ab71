// Stand-in for Firebase App Check (com.google.firebase.appcheck.AppCheckToken).
package com.google.firebase.appcheck;

public class AppCheckToken {
    private final String token;

    AppCheckToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
