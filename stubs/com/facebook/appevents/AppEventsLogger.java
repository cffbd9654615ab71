// Stand-in for Facebook App Events (com.facebook.appevents.AppEventsLogger): keeps the events it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppEventsLogger {
    /** Logged events by name, each with the parameters it was last logged with. */
    public static final Map<String, Bundle> logged = new LinkedHashMap<String, Bundle>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (logged) {
            logged.put(eventName, parameters == null ? new Bundle() : new Bundle(parameters));
        }
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Bundle b = parameters == null ? new Bundle() : new Bundle(parameters);
        b.putDouble("_valueToSum", amount.doubleValue());
        b.putString("fb_currency", currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", b);
    }
}
