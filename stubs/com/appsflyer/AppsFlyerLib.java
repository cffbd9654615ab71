// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): keeps its key, consent, user id and the events it is
// given; a start reports an organic install to the conversion listener, on the main thread afterwards.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    /** Logged events by name, each with the values it was last logged with. */
    public final Map<String, Map<String, Object>> logged = new LinkedHashMap<String, Map<String, Object>>();
    public String devKey;
    public AppsFlyerConsent consent;
    public String customerUserId;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (devKey != null && listener != null) {
            final Map<String, Object> data = new HashMap<String, Object>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", true);
            final AppsFlyerConversionListener l = listener;
            // delivered later, as the real SDK does
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onConversionDataSuccess(data);
                }
            });
        }
    }

    public void setDebugLog(boolean debug) {
    }

    public void setMinTimeBetweenSessions(int seconds) {
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public void setCustomerUserId(String userId) {
        customerUserId = userId;
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stub_appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (logged) {
            logged.put(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues));
        }
    }
}
