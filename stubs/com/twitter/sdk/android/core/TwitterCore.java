// Stand-in for Twitter Kit core (com.twitter.sdk.android.core.TwitterCore): the active session and its API client.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }

    public static class SessionManager {
        /**
         * Held in memory only, unlike Twitter Kit, which keeps the active session across launches.
         */
        private TwitterSession active;

        public TwitterSession getActiveSession() {
            return active;
        }

        public void setActiveSession(TwitterSession session) {
            active = session;
        }

        public void clearActiveSession() {
            active = null;
        }
    }
}
