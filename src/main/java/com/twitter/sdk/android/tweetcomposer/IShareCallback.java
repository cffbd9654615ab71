package com.twitter.sdk.android.tweetcomposer;

/** The outcome of a tweet share. */
public interface IShareCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}
