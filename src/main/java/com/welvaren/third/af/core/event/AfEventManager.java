/*
 * Keeps one AppsFlyer wrapper per process, created through an enum holder. initSdk reads the
 * AppsFlyer key and the currency from manifest meta-data. Only when the key is non-empty does it
 * create the V6 implementation. Until then impl is null, every forwarding method does nothing, and
 * getUid returns "".
 */
package com.welvaren.third.af.core.event;

import android.content.Context;

import com.welvaren.third.af.core.event.impl.AfEventImplBase;
import com.welvaren.third.af.core.event.impl.AppsFlyerV6Impl;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.utils.Ut;

import java.util.Map;

public class AfEventManager {

    private AfEventImplBase impl;
    /**
     * Overwritten by initSdk before the key check, so the currency is stored even when the key is
     * missing.
     */
    private String appCurrency = "";

    public static AfEventManager getInstance() {
        return Holder.INSTANCE.get();
    }

    public String getUid(Context context) {
        return null == context ? "" : null == impl ? "" : impl.getUid(context);
    }

    public void initSdk(Context context, ResultCallback callback) {
        if (null == context) return;
        String appsFlyerKey = Ut.getMetaDataString(context, "com.welvaren.appsflyer.key");
        appCurrency = Ut.getMetaDataString(context, "com.welvaren.appsflyer.currency");
        if (Ut.isStringEmpty(appsFlyerKey)) {
            Ut.logBaseE("AppsFlyerManager", "appsFlyerKey is null");
            return;
        }
        // A second initSdk call replaces impl and initializes the SDK again.
        impl = new AppsFlyerV6Impl();
        impl.initSdk(context, appsFlyerKey, callback);
    }

    public void logPurchase(Context context, String price, String purchase_id) {
        // An empty price drops the purchase entirely, while an empty purchase_id is allowed.
        if (null == context || Ut.isStringEmpty(price)) return;
        if (null != impl) impl.logPurchase(context, price, purchase_id);
    }

    public void logEvent(Context context, String event, Map<String, Object> map) {
        if (null == context) return;
        if (null != impl) impl.logEvent(context, event, map);
    }

    public void setCustomerUserId(String userId) {
        if (null != impl) impl.setCustomerUserId(userId);
    }

    public String getCurrency() {
        return appCurrency;
    }

    /**
     * The enum holder is initialized on the first getInstance, and the JVM's class-initialization
     * rules ensure the manager is built only once, even with several threads.
     */
    enum Holder {
        INSTANCE;
        private final AfEventManager manager;

        Holder() {
            manager = new AfEventManager();
        }

        public AfEventManager get() {
            return manager;
        }
    }
}
