// Stand-in for the TikTok Business SDK (com.tiktok.TikTokBusinessSdk): keeps its config, the identified user and the
// events it is given.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class TikTokBusinessSdk {
    /** Tracked events by name, the last of each name. */
    public static final Map<String, TTBaseEvent> tracked = new LinkedHashMap<String, TTBaseEvent>();
    public static TTConfig config;
    public static String[] identity;
    private static boolean tracking;

    public enum LogLevel {NONE, INFO, DEBUG}

    public static void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
    }

    public static void startTrack() {
        tracking = config != null;
    }

    public static void trackTTEvent(TTBaseEvent event) {
        if (tracking) {
            synchronized (tracked) {
                tracked.put(event.eventName, event);
            }
        }
    }

    public static void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        identity = new String[]{externalId, externalUserName, phoneNumber, email};
    }

    public static void logout() {
        identity = null;
    }

    public static class TTConfig {
        public String appId;
        public String ttAppId;

        public TTConfig(Context context) {
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        /**
         * Ignored here, unlike the TikTok Business SDK, which sets its log level from it.
         */
        public TTConfig setLogLevel(LogLevel level) {
            return this;
        }

        public TTConfig openDebugMode() {
            return this;
        }
    }
}
