// Stand-in for Twitter Kit core (com.twitter.sdk.android.core.TwitterSession): a signed-in user's token.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final String authToken;

    public TwitterSession(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
