// Stand-in for Twitter Kit core (com.twitter.sdk.android.core.identity.TwitterLoginButton): authorizing signs in at once
// with a token derived from the app's consumer key, and makes it the active session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    public TwitterLoginButton(Activity activity) {
        super(activity);
    }

    public void authorize(ILoginListener listener) {
        if (!Twitter.isInit()) {
            listener.onFailed("twitter is not initialized");
            return;
        }
        TwitterSession session = new TwitterSession("tw:" + Twitter.getConsumerKey() + ":" + getContext().getPackageName());
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        listener.onSuccess(session.getAuthToken());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface ILoginListener {
        void onSuccess(String token);

        void onFailed(String msg);
    }
}
