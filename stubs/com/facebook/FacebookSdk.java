// Stand-in for the Facebook SDK core (com.facebook.FacebookSdk): initialized with the app, as the real SDK is.
package com.facebook;

public class FacebookSdk {
    public static boolean isInitialized() {
        return true;
    }
}
