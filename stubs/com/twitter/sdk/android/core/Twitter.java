// Stand-in for Twitter Kit core (com.twitter.sdk.android.core.Twitter): holds the app's consumer key once initialized.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {
    private static String consumerKey;
    private static final Logger LOGGER = new Logger();

    public static void initialize(Context context, String key) {
        consumerKey = key;
    }

    public static boolean isInit() {
        return consumerKey != null;
    }

    public static String getConsumerKey() {
        return consumerKey;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static class Logger {
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public void e(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }
}
