// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): keeps the events and consent it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAnalytics {
    public enum ConsentType {AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION}

    public enum ConsentStatus {GRANTED, DENIED}

    private static FirebaseAnalytics instance;
    /** Logged events by name, each with the parameters it was last logged with. */
    public final Map<String, Bundle> logged = new LinkedHashMap<String, Bundle>();
    public final Map<ConsentType, ConsentStatus> consent = new EnumMap<ConsentType, ConsentStatus>(ConsentType.class);
    /**
     * A new id each process, while Firebase keeps one per app install.
     */
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps only the last parameters per event name and uploads nothing, unlike Firebase
     * Analytics.
     */
    public void logEvent(String name, Bundle params) {
        logged.put(name, params == null ? new Bundle() : new Bundle(params));
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    public Task<String> getAppInstanceId() {
        return Task.forResult(appInstanceId);
    }
}
