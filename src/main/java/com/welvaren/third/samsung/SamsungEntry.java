/*
 * Exposes a lazily created singleton that reports which plugin features are present and gates
 * purchase calls. The constructor looks for the purchase plugin class by reflection. It creates
 * the purchase implementation only when that class is found, so a missing plugin leaves the field
 * null. Each purchase method checks isUsePurchase and forwards to the implementation, and does
 * nothing otherwise.
 */
package com.welvaren.third.samsung;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.PurchaseProvider;
import com.welvaren.third.data.PayInfo;
import com.welvaren.third.samsung.core.SamsungPurchaseImpl;
import com.welvaren.utils.Ut;

/**
 * 三星插件入口类
 */
public class SamsungEntry extends SdkEntry {
    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * to a partly built entry.
     */
    private static volatile SamsungEntry instance;
    private PurchaseProvider purchaseImpl;

    private SamsungEntry() {
        if(hasPurchaseLibs()) {
            purchaseImpl = new SamsungPurchaseImpl();
        }
    }

    public static SamsungEntry getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each building an entry.
        if(instance == null) {
            synchronized(SamsungEntry.class) {
                if(instance == null) {
                    instance = new SamsungEntry();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean hasAdLibs() {
        return false;
    }

    @Override
    public boolean hasCustomerServiceLibs() {
        return false;
    }

    @Override
    public boolean hasEventLibs() {
        return false;
    }

    @Override
    public boolean hasLoginLibs() {
        return false;
    }

    @Override
    public boolean hasPurchaseLibs() {
        // Looks up the plugin's config class, and a ClassNotFoundException means purchase support
        // is reported as absent.
        try {
            Class.forName("com.lanvelor.fnsdk.tool.samsung.FNToolConfig");
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有三星插件");
            return false;
        }
        return true;
    }

    @Override
    public boolean hasPushLibs() {
        return false;
    }

    @Override
    public boolean hasSocialLibs() {
        return false;
    }

    @Override
    public void init(Context context) {
        if(sdkInfo == null) {
            Ut.logCommonE("SamsungEntry", "请检查第三方SDK清单是否有加入RuStore SDK");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback caller) {

    }

    @Override
    public void release() {

    }

    // ---------- Purchase begin ---------
    // 判断是否使用三星功能
    public boolean isUsePurchase() {
        // All three conditions must hold: the plugin was found at construction, the inherited
        // sdkInfo is enabled, and its purchase flag is set. sdkInfo must be a SamsungSdkInfo for
        // the cast to succeed.
        return purchaseImpl != null && sdkInfo.enabled && ((SamsungSdkInfo) sdkInfo).purchaseEnabled;
    }

    public void setPayListener(Activity activity, ResultCallback callback) {
        if(isUsePurchase()) {
            ((SamsungPurchaseImpl) purchaseImpl).setPayListener(activity, callback);
        }
    }

    public void pay(Context context, PayInfo params) {
        if(isUsePurchase()) {
            ((SamsungPurchaseImpl) purchaseImpl).pay(context, params);
        }
    }

    public void setOrderUrl(String orderUrl) {
        if(isUsePurchase()) {
            ((SamsungPurchaseImpl) purchaseImpl).setOrderUrl(orderUrl);
        }
    }
    // --------- Purchase end ----------

}
