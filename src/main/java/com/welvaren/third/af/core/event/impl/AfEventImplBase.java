/*
 * Forms the base for AppsFlyer SDK version adapters. Subclasses supply init, start and the generic
 * event call. The base builds the purchase event, and it calls the AppsFlyerLib singleton directly
 * for the user id and uid, logging any exception instead of throwing.
 */
package com.welvaren.third.af.core.event.impl;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.welvaren.third.af.AppsFlyerEntry;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

public abstract class AfEventImplBase {

    public abstract void initSdk(Context context, String appsFlyerKey, ResultCallback callback);

    public void logPurchase(Context context, String price, String purchase_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("af_revenue", price);
        // The currency comes from AfEventManager's meta-data value, so it is "" when none is
        // configured.
        map.put("af_currency", AppsFlyerEntry.getInstance().getAppsflyerCurrencyCode());
        // Example: price "9.99" with id "" yields only af_revenue="9.99" and af_currency.
        if (!Ut.isStringEmpty(purchase_id)) map.put("af_order_id", purchase_id);
        // Routed through the subclass logEvent, so purchases take the same path as other events.
        logEvent(context, "af_purchase", map);
    }

    public abstract void logEvent(Context context, String event, Map<String, Object> map);

    protected abstract void startSdk(Context context);

    public void setCustomerUserId(String userId) {
        try {
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
    }

    public String getUid(Context context) {
        try {
            return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        } catch (Exception e) {
            Ut.logCommonException(e);
        }
        // Reached only when the SDK call threw; callers get "" rather than null.
        return "";
    }
}
