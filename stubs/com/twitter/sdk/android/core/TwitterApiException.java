// Stand-in for Twitter Kit core (com.twitter.sdk.android.core.TwitterApiException): an API call answered with an error code.
package com.twitter.sdk.android.core;

public class TwitterApiException extends TwitterException {
    private final int errorCode;

    public TwitterApiException(int errorCode) {
        super("twitter api error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
